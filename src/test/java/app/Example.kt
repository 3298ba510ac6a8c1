/*
 * Runs by hand from system properties and does nothing when neither is set. With sources, it plays
 * the URLs through NativePlayer, prints every message sent to Dart, then shows a PlatformVideoView
 * for a registered player. With text, it cuts the bytes into three-byte segments, writes them to a
 * Buffer and prints encodings and comparisons with the flat ByteString.
 */
package app

import app.bytes.Buffer
import app.bytes.ByteString
import app.bytes.segmented
import app.engine.EngineMessenger
import app.player.PlayerViewFactory
import app.player.play
import app.plugin.PlayerRegistry
import app.videoplayer.VideoPlayer
import app.videoplayer.ViewCreationParams

import androidx.media3.exoplayer.ExoPlayer

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication

/** Does the Flutter engine's part with -Dsources=URL,URL and shows a byte string with -Dtext=TEXT. */
@RunWith(RobolectricTestRunner::class)
class Example {
  @Test
  fun run() {
    System.getProperty("sources")?.let { urls ->
      val messenger = EngineMessenger()
      // Each URL becomes a source without a license URL.
      play(messenger, *urls.split(",").map { mapOf("url" to it) }.toTypedArray())
      messenger.received.forEach { println("Dart got: $it") }
      val registry = PlayerRegistry()
      // Id 1 here matches ViewCreationParams(1), so createView finds this player.
      registry.players.put(1, VideoPlayer(ExoPlayer.Builder(getApplication()).build()))
      println("Player 1's view: " + PlayerViewFactory(registry).createView(2, getApplication(), ViewCreationParams(1)))
    }
    System.getProperty("text")?.let { text ->
      val bytes = text.toByteArray()
      // For "abcdefg" the cuts are 3 and 6, giving abc, def and g.
      val string = segmented(bytes, *(3 until bytes.size step 3).toList().toIntArray())
      val buffer = Buffer()
      string.write(buffer, string.size)
      println("size ${string.size}\nutf8 ${string.utf8()}\nbase64 ${string.base64()}\nlowercase ${string.toAsciiLowercase().utf8()}")
      println("equals flat ${string == ByteString(bytes)}, same hashCode ${string.hashCode() == ByteString(bytes).hashCode()}")
      println("Buffer size ${buffer.size}")
    }
  }
}
