/*
 * Relays ExoPlayer events to the NativePlayer's method channel and moves to backup sources when
 * playback fails.
 */
package app.player

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks

class PlayerEventListener(@JvmField val player: NativePlayer) : Player.Listener {
   override fun onPlaybackStateChanged(playbackState: Int) {
    player.channel.invokeMethod("onPlaybackState", mapOf("state" to playbackState), null)
    // Tracks are refreshed and the view is redrawn only when the player reaches STATE_READY.
    if ((playbackState == Player.STATE_READY)) {
      NativePlayer.updateTracks(player)
      player.view.invalidate()
    }
  }

   override fun onPlayerError(error: PlaybackException) {
    java.lang.System.out.println("NativePlayer: Error " + error.toString())
    // Advances while another source remains; the log number is one-based, so index 1 prints 2.
    // After the last source fails, onError is sent, with a DRM message only for DRM content
    // errors.
    if (player.sourceIndex < player.sources.size - 1) {
      ++player.sourceIndex
      java.lang.System.out.println("NativePlayer: Trying fallback source " + (player.sourceIndex + 1))
      player.playSource(player.sources[player.sourceIndex] as Map<String, Any>)
    } else {
      val msg: String =
        if ((error.errorCode == PlaybackException.ERROR_CODE_DRM_CONTENT_ERROR)) "DRM stream failed" else "No valid stream available"
      player.channel.invokeMethod("onError", mapOf("message" to msg), null)
    }
  }

   override fun onTracksChanged(tracks: Tracks) {
    NativePlayer.updateTracks(player)
  }
}
