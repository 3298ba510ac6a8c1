/*
 * Builds platform views of two kinds, chosen by the secondary constructor that ran. The messenger
 * constructor pairs the standard codec with kind 0, and the registry constructor pairs the
 * messages codec with kind 1. info keeps the messenger or registry, and createView casts it back.
 */
package app.player

import app.channel.MessageCodec
import app.channel.Messenger
import app.channel.StandardCodec
import app.engine.EngineMessenger
import app.plugin.PlayerRegistry
import app.videoplayer.MessagesCodec
import app.videoplayer.VideoPlayer
import app.videoplayer.ViewCreationParams
import app.videoview.PlatformVideoView

import android.content.Context
import android.util.LongSparseArray

import androidx.media3.exoplayer.ExoPlayer

class PlayerViewFactory(@JvmField val codec: MessageCodec) {
  // 0: native player view, 1: view backed by a registered ExoPlayer
  @JvmField
  var kind: Int = 0

  @JvmField
  var info: Any? = null

  constructor(messenger: EngineMessenger) : this(StandardCodec.INSTANCE) {
    this.kind = 0
    this.info = messenger
  }

  constructor(
    registry: PlayerRegistry
  ) : this(MessagesCodec.instance()) {
    this.kind = 1
    this.info = registry
  }

   fun createView(viewId: Int, context: Context, args: Any?): io.flutter.plugin.platform.PlatformView {
    when (kind) {
      // Because of the safe cast, args that are not a map reach NativePlayer as null.
      0 -> return NativePlayer(context, (info as Messenger), viewId, (args as? MutableMap<String?, Any?>))

      else -> {
        // Null args throw here; otherwise the id picks the VideoPlayer in the registry's players,
        // and its ExoPlayer backs the view.
        val id = java.util.Objects.requireNonNull<ViewCreationParams>((args as ViewCreationParams?)).id
        val player: ExoPlayer =
          (((info as PlayerRegistry).players as LongSparseArray<*>).get(id) as VideoPlayer).exoPlayer
        return PlatformVideoView(context, player)
      }
    }
  }
}
