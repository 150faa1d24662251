/*
 * The HUD that the phone pushes at /bonfire/hud: its "json" string parsed into the fields that
 * WatchScreen reads, with the "at" time of the data item kept as given.
 */
package com.lordelin.bonfire.watch

import org.json.JSONObject

/** One navigation frame. A key the phone leaves out gives an empty string, 0 or false. */
data class Hud(
  val at: Long,
  val elapsed: String,
  val flock: Int,
  val arrow: Int,
  val sos: Boolean,
  val distance: String,
  val turn: String,
  val next: String,
) {
  companion object {
    fun fromJson(json: String, at: Long): Hud {
      val o = JSONObject(json)
      return Hud(
        at = at,
        elapsed = o.optString("elapsed"),
        flock = o.optInt("flock"),
        arrow = o.optInt("arrow"),
        sos = o.optBoolean("sos"),
        distance = o.optString("distance"),
        turn = o.optString("turn"),
        next = o.optString("next"),
      )
    }
  }
}
