/*
 * Drives MainActivity, HudService and HudStore on a round watch screen against the in-process data
 * layer, with Phone pushing frames and collecting the watch's messages. Phone, its data items and
 * HudStore are objects that keep state between tests, so reset clears each one before every test.
 * The tests show that a resumed screen takes pushes straight into HudStore while a paused one does
 * not, so close pauses any screen still resumed.
 */
package com.lordelin.bonfire.watch

import android.content.Intent
import androidx.lifecycle.Lifecycle
import com.google.android.gms.wearable.DataMap
import com.google.android.gms.wearable.Node
import com.google.android.gms.wearable.Phone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w227dp-h227dp-round-watch-xhdpi")
class WatchTest {
  private val app get() = RuntimeEnvironment.getApplication()
  /**
   * Every controller that launch makes, so close can find the ones left resumed.
   */
  private val launched = mutableListOf<ActivityController<MainActivity>>()
  /**
   * What the screen shows after the clock while HudStore holds no frame.
   */
  private val idleTexts = listOf("BONFIRE", "Ingen tur i gang", "Start turen i Bonfire på telefonen, så følger kompasset med her.")
  /**
   * This frame has no arrow or sos, so those read 0 and false.
   */
  private val json = """{"elapsed":"12:30","flock":3,"distance":"1,2 km","turn":"Drej til venstre","next":"Vestergade"}"""

  @Before
  fun reset() {
    // Deleting through Phone also hands the delete to any listener that is still added.
    Phone.deleteDataItem("/bonfire/hud")
    HudStore.update(null)
    Phone.messages.clear()
    Phone.connectedNodes = emptyList()
  }

  @After
  fun close() {
    // Only resumed screens are paused, because tests such as liveUpdateWhileResumed pause their
    // own screen first.
    launched.filter { it.get().lifecycle.currentState == Lifecycle.State.RESUMED }.forEach { it.pause() }
    Screen.idle()
  }

  private fun push(path: String = "/bonfire/hud", hud: String = json) = Phone.putDataItem(path, DataMap().apply {
    putString("json", hud)
    putLong("at", System.currentTimeMillis())
  })

  private fun launch(): ActivityController<MainActivity> =
    Robolectric.buildActivity(MainActivity::class.java).setup().also { launched += it }

  /**
   * Dropping the clock keeps the asserts free of the time of day.
   */
  private fun shown(c: ActivityController<MainActivity>) = Screen.texts(c.get()).drop(1) // the clock first

  @Test
  fun idleScreen() = assertEquals(idleTexts, shown(launch()))

  @Test
  fun hudScreenMetaAndTurnLines() {
    val at = System.currentTimeMillis()
    push()
    val screen = launch()
    // Nothing relays this push, so the launched screen picks up the stored item on its own, which
    // can take several looper turns.
    Screen.waitFor { HudStore.hud.value != null }
    assertEquals(listOf("12:30 · 3 i flokken", "1,2 km", "Drej til venstre", "Pitstop", "SOS"), shown(screen))
    // With no elapsed, the meta line is only the flock, and with turn set to Ligeud the third line
    // shows next.
    HudStore.update(Hud.fromJson("""{"flock":2,"distance":"5 km","turn":"Ligeud","next":"Vestergade"}""", at))
    assertEquals(listOf("2 i flokken", "5 km", "Vestergade"), shown(screen).take(3))
    // With turn left out, next also takes the third line.
    HudStore.update(Hud.fromJson("""{"flock":2,"distance":"5 km","next":"Torvet"}""", at))
    assertEquals("Torvet", shown(screen)[2])
  }

  @Test
  fun hudServiceMirrorsPushes() {
    Screen.relayToHudService {
      push("/bonfire/other")
      assertNull(HudStore.hud.value)
      push()
      assertEquals("1,2 km", HudStore.hud.value?.distance)
      // The first frame starts MainActivity in a new task, which Android requires when the start
      // comes from a service.
      val started = shadowOf(app).nextStartedActivity
      assertEquals(MainActivity::class.java.name, started.component?.className)
      assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
      push(hud = """{"distance":"900 m"}""")
      assertEquals("900 m", HudStore.hud.value?.distance)
      // A later frame only updates HudStore and starts no second activity.
      assertNull(shadowOf(app).nextStartedActivity)
      Phone.deleteDataItem("/bonfire/hud")
      assertNull(HudStore.hud.value)
    }
  }

  @Test
  fun liveUpdateWhileResumed() {
    val screen = launch()
    push()
    // shown idles the looper first, which is enough for a push made while the screen is resumed to
    // appear.
    assertEquals("1,2 km", shown(screen)[1])
    Phone.deleteDataItem("/bonfire/hud")
    push("/bonfire/other")
    assertEquals(idleTexts, shown(screen))
    screen.pause()
    // Once the screen is paused, a push no longer reaches HudStore.
    push()
    assertNull(HudStore.hud.value)
  }

  @Test
  fun catchUpOnResume() {
    push()
    assertNull(HudStore.hud.value)
    val screen = launch()
    Screen.waitFor { HudStore.hud.value != null }
    assertEquals("1,2 km", shown(screen)[1])
    screen.pause()
    // The item is deleted while the screen is paused, so only the resume can bring the screen back
    // to idle.
    Phone.deleteDataItem("/bonfire/hud")
    screen.resume()
    Screen.waitFor { HudStore.hud.value == null }
    assertEquals(idleTexts, shown(screen))
  }

  @Test
  fun tapsSendEmptyMessagesToEveryConnectedNode() {
    push()
    val screen = launch().get()
    Screen.waitFor { HudStore.hud.value != null }
    // The nodes are set after launch, so the tap has to look them up when it is pressed.
    Phone.connectedNodes = listOf(Node("a"), Node("b"))
    for ((label, path) in listOf("SOS" to "/bonfire/sos", "Pitstop" to "/bonfire/pitstop")) {
      Phone.messages.clear()
      Screen.tap(screen, label)
      Screen.waitFor { Phone.messages.size == 2 }
      assertEquals(listOf("a $path 0", "b $path 0"), Phone.messages.map { "${it.nodeId} ${it.path} ${it.data.size}" })
    }
    Phone.connectedNodes = emptyList()
    Phone.messages.clear()
    Screen.tap(screen, "SOS")
    // No message should ever arrive here, so a fixed wait is used instead of waitFor, which would
    // time out and throw.
    Thread.sleep(200)
    assertTrue(Phone.messages.isEmpty())
  }
}
