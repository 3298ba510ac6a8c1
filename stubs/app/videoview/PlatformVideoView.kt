// Stand-in for the video_player plug-in (not served here): its platform view, a SurfaceView that the
// player draws into.
package app.videoview

import android.content.Context
import android.view.SurfaceView
import androidx.media3.exoplayer.ExoPlayer

class PlatformVideoView(context: Context, @JvmField val player: ExoPlayer) : io.flutter.plugin.platform.PlatformView {
  private val surfaceView = SurfaceView(context)

  init {
    player.setVideoSurfaceView(surfaceView)
  }

  override fun getView() = surfaceView
}
