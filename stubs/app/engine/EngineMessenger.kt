// Stand-in for the Flutter engine's messenger (the engine is not served here): keeps, in order, each
// call that reached the Dart side, as "channel method arguments".
package app.engine

import app.channel.Messenger

class EngineMessenger : Messenger {
  @JvmField
  val received = mutableListOf<String>()

  override fun send(channel: String, method: String, arguments: Any?) {
    received += "$channel $method $arguments"
  }
}
