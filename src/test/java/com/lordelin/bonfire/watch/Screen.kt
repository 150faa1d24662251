/*
 * Test helper: hands data layer changes to HudService, reads the texts of MainActivity's Compose
 * screen and taps it with real touches.
 */
package com.lordelin.bonfire.watch

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.google.android.gms.wearable.DataClient
import com.google.android.gms.wearable.Wearable
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

object Screen {
  /** Hands each data layer change made in [block] to a created HudService, as the data layer would. */
  fun relayToHudService(block: () -> Unit) {
    val service = Robolectric.buildService(HudService::class.java).create().get()
    val dataLayer = DataClient.OnDataChangedListener(service::onDataChanged)
    Wearable.getDataClient(service).addListener(dataLayer)
    try { block() } finally { Wearable.getDataClient(service).removeListener(dataLayer) }
  }

  fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

  /** Idles the main looper until [done] holds, for at most about five seconds. */
  fun waitFor(done: () -> Boolean) {
    repeat(250) { idle(); if (done()) return; Thread.sleep(20) }
    throw AssertionError("timed out")
  }

  private fun find(v: View): ViewRootForTest? = v as? ViewRootForTest
    ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }

  private fun nodes(a: Activity): List<SemanticsNode> {
    idle()
    return find(a.window.decorView)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
  }

  private fun labels(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
    n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

  fun texts(a: Activity): List<String> = nodes(a).flatMap(::labels)

  /** Taps the centre of the node that shows [label] with a real down and up touch. */
  fun tap(a: Activity, label: String) {
    val c = nodes(a).first { label in labels(it) }.boundsInWindow.center
    val t = SystemClock.uptimeMillis()
    for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
      val e = MotionEvent.obtain(t, t, action, c.x, c.y, 0)
      a.window.decorView.dispatchTouchEvent(e)
      e.recycle()
    }
    idle()
  }
}
