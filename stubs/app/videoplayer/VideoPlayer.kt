// Stand-in for the video_player plug-in (not served here): a player it made, the creation params of
// its platform view, and its message codec.
package app.videoplayer

import app.channel.MessageCodec
import androidx.media3.exoplayer.ExoPlayer

class VideoPlayer(@JvmField val exoPlayer: ExoPlayer)

class ViewCreationParams(@JvmField val id: Long)

object MessagesCodec : MessageCodec {
  @JvmStatic
  fun instance() = this
}
