/*
 * Embeds an ExoPlayer in a Flutter platform view that plays the sources given in the creation
 * args. Construction builds the player, binds it to a SurfaceView, registers PlayerEventListener
 * and starts the first source. playSource turns one source map into a media source, adding a DRM
 * session manager when a license URL is present. updateTracks reports the current tracks to Dart
 * over the per-view channel.
 */
package app.player

import app.channel.Messenger
import app.channel.MethodChannel

import android.content.Context
import android.view.SurfaceView

import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.drm.HttpMediaDrmCallback
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory

import kotlin.jvm.internal.Ref

/** Plays the creation args' sources (maps with "url" and an optional "licenseUrl") in turn. */
class NativePlayer(private val context: Context, messenger: Messenger, viewId: Int, args: MutableMap<String?, Any?>?) :
  io.flutter.plugin.platform.PlatformView {
  @JvmField
  val channel = MethodChannel(messenger, "native_player_$viewId")

  @JvmField
  val view = SurfaceView(context)

  @JvmField
  val exoPlayer: ExoPlayer = ExoPlayer.Builder(context).build()

  @JvmField
  val sources = args!!["sources"] as List<*>

  @JvmField
  var sourceIndex = 0

  init {
    exoPlayer.setVideoSurfaceView(view)
    // The listener is added before the first source starts so its events are not missed.
    exoPlayer.addListener(PlayerEventListener(this))
    playSource(sources[0] as Map<String, Any>)
  }

  override fun getView() = view

  fun playSource(source: Map<String, Any>) {
    val factory = DefaultMediaSourceFactory(context)
    // Without "licenseUrl" the factory keeps its default, non-DRM setup.
    val licenseUrl = source["licenseUrl"] as String?
    if (licenseUrl != null) {
      val ref = Ref.ObjectRef<DrmSessionManager>()
      ref.element = DefaultDrmSessionManager.Builder().build(HttpMediaDrmCallback(licenseUrl, DefaultHttpDataSource.Factory()))
      // ProviderAdapter returns ref.element for any MediaItem, as PlayerTest checks.
      factory.setDrmSessionManagerProvider(ProviderAdapter(ref, 0))
    }
    // A missing "url" throws on the cast; setMediaSource replaces whatever was loaded before.
    exoPlayer.setMediaSource(factory.createMediaSource(MediaItem.fromUri(source["url"] as String)))
    exoPlayer.prepare()
    exoPlayer.play()
  }

  companion object {
    /** Sends onTracks to Dart with each current track's type and language. */
    @JvmStatic
    fun updateTracks(player: NativePlayer) {
      // Each track in each group becomes one map, e.g. {type=1, language=null} for the test WAV.
      val tracks = player.exoPlayer.currentTracks.groups.flatMap { group ->
        (0 until group.length).map { mapOf("type" to group.type, "language" to group.getTrackFormat(it).language) }
      }
      // A null callback means no reply from Dart is awaited.
      player.channel.invokeMethod("onTracks", mapOf("tracks" to tracks), null)
    }
  }
}
