/*
 * Checks that Hud.fromJson keeps every key of a full frame, including a negative arrow, and gives
 * an empty string, 0 or false for keys the frame leaves out.
 */
package com.lordelin.bonfire.watch

import org.junit.Assert.assertEquals
import org.junit.Test

class HudTest {
  @Test
  fun parsesEveryKeyAndDefaultsMissingOnes() {
    val json = """{"elapsed":"12:30","flock":3,"arrow":-45,"sos":true,"distance":"1,2 km","turn":"Drej","next":"Næste"}"""
    assertEquals(Hud(7L, "12:30", 3, -45, true, "1,2 km", "Drej", "Næste"), Hud.fromJson(json, 7L))
    assertEquals(Hud(9L, "", 0, 0, false, "800 m", "", ""), Hud.fromJson("""{"distance":"800 m"}""", 9L))
  }
}
