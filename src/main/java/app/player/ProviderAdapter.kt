package app.player

import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider

import kotlin.jvm.internal.Ref

class ProviderAdapter(@JvmField val info: Ref.ObjectRef<DrmSessionManager>, @JvmField val kind: Int) :
  DrmSessionManagerProvider {
   /**
    * The media item is ignored; both kinds return the value in info's element.
    */
   override fun get(mediaItem: MediaItem): DrmSessionManager {
    when (kind) {
      0 -> return info.element

      else -> return info.element
    }
  }
}
