// Stand-in for the Flutter engine's platform view (the engine is not served here): the view it embeds.
package io.flutter.plugin.platform

interface PlatformView {
  /**
   * Flutter's interface also requires dispose(), which this stub leaves out.
   */
  fun getView(): android.view.View
}
