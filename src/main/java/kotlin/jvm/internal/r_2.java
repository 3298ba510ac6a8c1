package kotlin.jvm.internal;

/** Holds one value in field a: NativePlayer keeps its DRM session manager here for ProviderAdapter. */
public final class r_2 {
  public Object a;
}
