/*
 * Mirrors the phone's data item at /bonfire/hud into HudStore while no screen is open. A deletion
 * clears the store. Otherwise the stored "json" string and its "at" time are parsed into a Hud. If
 * the store was empty before that Hud arrived, MainActivity is launched.
 */
package com.lordelin.bonfire.watch

import android.content.Context
import android.content.Intent
import com.google.android.gms.wearable.DataEvent
import com.google.android.gms.wearable.DataEventBuffer
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.WearableListenerService

/** Receives HUD pushes from the phone. Headless — no UI. */
class HudService : WearableListenerService() {

  override fun onDataChanged(events: DataEventBuffer) {
    for (ev in events) {
      if (ev.dataItem.uri.path != "/bonfire/hud") continue
      if (ev.type == DataEvent.TYPE_DELETED) {
        HudStore.update(null)
        continue
      }
      val map = DataMapItem.fromDataItem(ev.dataItem).dataMap
      val json = map.getString("json") ?: continue
      val at = map.getLong("at")
      // This is read before the update because the update overwrites the very value that this
      // check depends on.
      val wasClear = HudStore.hud.value == null
      HudStore.update(Hud.fromJson(json, at))
      // First hud after an empty state: bring the app to the front.
      if (wasClear) openApp(this)
    }
  }

  private fun openApp(ctx: Context) {
    // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
    val intent = Intent(ctx, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try { ctx.startActivity(intent) } catch (_: Exception) { /* no-op */ }
  }
}
