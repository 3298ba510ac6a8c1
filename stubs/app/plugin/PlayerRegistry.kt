// Stand-in for the video_player plug-in (not served here): the players it made, by id.
package app.plugin

import android.util.LongSparseArray
import app.videoplayer.VideoPlayer

class PlayerRegistry {
  @JvmField
  val players = LongSparseArray<VideoPlayer>()
}
