// Stand-in for the Flutter engine's method channels (the engine is not served here): each call goes
// to the Dart side through a Messenger; there is no Dart side to answer, so callbacks are not called.
package app.channel

interface MessageCodec

class StandardCodec private constructor() : MessageCodec {
  companion object {
    @JvmField
    val INSTANCE = StandardCodec()
  }
}

interface Messenger {
  fun send(channel: String, method: String, arguments: Any?)
}

class MethodChannel(private val messenger: Messenger, private val name: String) {
  /**
   * Arguments go on unencoded; Flutter's MethodChannel encodes them with its codec.
   */
  fun invokeMethod(method: String, arguments: Any?, callback: Any?) = messenger.send(name, method, arguments)
}
