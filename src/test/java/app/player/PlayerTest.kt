/*
 * Drives NativePlayer under Robolectric with the EngineMessenger stub and checks the messages it
 * sends to Dart. It covers falling back from a missing source to a WAV file, error reports, DRM
 * setup and PlayerViewFactory wrapping a registered ExoPlayer. play is shared with Example: it
 * creates view 1 and steps the loopers until playback ends or an error is reported.
 */
package app.player

import app.engine.EngineMessenger
import app.plugin.PlayerRegistry
import app.videoplayer.VideoPlayer
import app.videoplayer.ViewCreationParams
import app.videoview.PlatformVideoView

import android.os.Looper.getMainLooper

import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.drm.DrmSessionManager

import java.io.File
import java.time.Duration
import javax.sound.sampled.*

import kotlin.jvm.internal.Ref

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf

/** Makes a view as the engine does and runs the loopers until playback has ended or failed. */
fun play(messenger: EngineMessenger, vararg sources: Map<String, String>): NativePlayer {
  val args = mutableMapOf<String?, Any?>("sources" to sources.toList())
  // View id 1 gives the channel name native_player_1 that the assertions match.
  val player = PlayerViewFactory(messenger).createView(1, getApplication(), args) as NativePlayer
  // At most 300 rounds, so a stalled player returns instead of hanging the test.
  for (i in 0 until 300) {
    // The spaces match the method field of "channel method arguments" entries.
    if (player.exoPlayer.playbackState == ExoPlayer.STATE_ENDED || messenger.received.any { " onError " in it }) break
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50))
    // ExoPlayer's playback looper is separate from the main looper, so it is idled too.
    shadowOf(player.exoPlayer.playbackLooper).idle()
    // Gives threads outside Robolectric's loopers, such as loaders, real time to run.
    Thread.sleep(5)
  }
  return player
}

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
  private val messenger = EngineMessenger()
  /**
   * Nothing exists at this path, so loading it fails.
   */
  private val missing = mapOf("url" to "file:///missing.wav")

  private fun wavUrl(): String {
    val file = File.createTempFile("tone", ".wav")
    // 800 one-byte frames at 8000 Hz make 0.1 s of silence.
    val audio = AudioInputStream(ByteArray(800).inputStream(), AudioFormat(8000f, 8, 1, true, false), 800)
    AudioSystem.write(audio, AudioFileFormat.Type.WAVE, file)
    return file.toURI().toString()
  }

  @Test
  fun playsTheFallbackAndReportsStateAndTracks() {
    val player = play(messenger, missing, mapOf("url" to wavUrl()))
    // The missing first source failed, so playback moved on to index 1.
    assertEquals(1, player.sourceIndex)
    assertTrue(messenger.received.containsAll(listOf("native_player_1 onPlaybackState {state=3}",
      "native_player_1 onPlaybackState {state=4}", "native_player_1 onTracks {tracks=[{type=1, language=null}]}")))
  }

  @Test
  fun reportsTheLastSourcesError() {
    val player = play(messenger, missing)
    // With no later source, the failure reaches Dart.
    assertTrue(messenger.received.contains("native_player_1 onError {message=No valid stream available}"))
    PlayerEventListener(player).onPlayerError(PlaybackException("drm", null, 6003))
    // The listener reports its own text for this code, not the exception's message.
    assertEquals("native_player_1 onError {message=DRM stream failed}", messenger.received.last())
  }

  @Test
  fun showsARegisteredPlayer() {
    val exoPlayer = ExoPlayer.Builder(getApplication()).build()
    val registry = PlayerRegistry()
    registry.players.put(7, VideoPlayer(exoPlayer))
    val factory = PlayerViewFactory(registry)
    assertSame(exoPlayer, (factory.createView(1, getApplication(), ViewCreationParams(7)) as PlatformVideoView).player)
    // Both an unregistered id and null params throw.
    assertThrows(NullPointerException::class.java) { factory.createView(1, getApplication(), ViewCreationParams(8)) }
    assertThrows(NullPointerException::class.java) { factory.createView(1, getApplication(), null) }
  }

  @Test
  fun playsThroughTheDrmSessionManager() {
    // The WAV is not encrypted; playback still ends with a DRM session manager set.
    val player = play(messenger, mapOf("url" to wavUrl(), "licenseUrl" to "http://localhost/license"))
    assertEquals(ExoPlayer.STATE_ENDED, player.exoPlayer.playbackState)
    val info = Ref.ObjectRef<DrmSessionManager>()
    info.element = DrmSessionManager.DRM_UNSUPPORTED
    assertSame(info.element, ProviderAdapter(info, 0).get(MediaItem.fromUri("a")))
    // The result is ref.element whatever the item or second argument.
    assertSame(info.element, ProviderAdapter(info, 1).get(MediaItem.EMPTY))
  }
}
