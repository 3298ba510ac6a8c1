package app.player

import app.drm.SessionManager
import app.drm.SessionManagerProvider
import app.media.MediaItem

import kotlin.jvm.internal.r_2

class ProviderAdapter(@JvmField val info: r_2, @JvmField val kind: Int) :
  SessionManagerProvider {
   /**
    * The media item is ignored; both kinds return the value in info's field a.
    */
   override fun get(it: MediaItem): SessionManager {
    when (kind) {
      0 -> return (info.a as SessionManager)

      else -> return (info.a as SessionManager)
    }
  }
}
