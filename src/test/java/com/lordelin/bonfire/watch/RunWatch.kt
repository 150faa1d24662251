/*
 * The start (README): does the host's part and no more. The phone side of the data layer stand-in
 * puts -Dhud's JSON and the current time at /bonfire/hud, the change is handed to HudService as
 * the data layer would, and the MainActivity that it starts is launched (with no JSON, MainActivity
 * is launched on an empty store). The screen is drawn to target/watch.png, -Dtap=sos or pitstop
 * taps that button, and the screen's texts and the messages that reached the phone are printed.
 */
package com.lordelin.bonfire.watch

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import com.google.android.gms.wearable.DataMap
import com.google.android.gms.wearable.Node
import com.google.android.gms.wearable.Phone
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w227dp-h227dp-round-watch-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunWatch {
  @Test
  fun run() {
    val app = RuntimeEnvironment.getApplication()
    val json = System.getProperty("hud").orEmpty()
    Phone.connectedNodes = listOf(Node("phone"))
    var intent = Intent(app, MainActivity::class.java)
    if (json.isNotEmpty()) {
      Screen.relayToHudService {
        Phone.putDataItem("/bonfire/hud", DataMap().apply {
          putString("json", json)
          putLong("at", System.currentTimeMillis())
        })
      }
      intent = shadowOf(app).nextStartedActivity ?: error("HudService started no activity")
    }
    val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    Screen.idle()
    val tap = System.getProperty("tap").orEmpty()
    if (tap.isNotEmpty()) {
      Screen.tap(activity, if (tap == "sos") "SOS" else "Pitstop")
      Screen.waitFor { Phone.messages.isNotEmpty() }
    }
    val view = activity.window.decorView
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    File("target/watch.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    println("Screen (target/watch.png):")
    Screen.texts(activity).forEach { println("  $it") }
    println("Messages the phone got: ${Phone.messages.size}")
    Phone.messages.forEach { println("  ${it.path} from the watch to node ${it.nodeId}, ${it.data.size} bytes") }
  }
}
