/*
 * Shows the watch HUD and relays its two buttons to the phone. The Compose screen redraws from
 * HudStore. While resumed, the activity listens for changes to /bonfire/hud and, on each resume,
 * rereads the stored item. Both paths parse "json" and "at" into HudStore. SOS and pitstop taps
 * send empty messages to every connected node.
 */
package com.lordelin.bonfire.watch

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.wear.compose.material.MaterialTheme
import com.google.android.gms.wearable.DataClient
import com.google.android.gms.wearable.DataEvent
import com.google.android.gms.wearable.DataEventBuffer
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.Wearable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class MainActivity : ComponentActivity(), DataClient.OnDataChangedListener {

  private val scope = CoroutineScope(Dispatchers.IO)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContent {
      MaterialTheme {
        val hud by HudStore.hud.collectAsState()
        WatchScreen(hud, onSos = { send("/bonfire/sos") }, onPitstop = { send("/bonfire/pitstop") })
      }
    }
  }

  override fun onResume() {
    super.onResume()
    // The listener is added here and removed in onPause, so live events arrive only while the
    // activity is visible; the one-shot read below catches changes made while it was paused.
    Wearable.getDataClient(this).addListener(this)
    // Load the hud already stored in the data layer.
    scope.launch {
      try {
        val items = Wearable.getDataClient(this@MainActivity).dataItems.await()
        for (b in items) {
          if (b.uri.path == "/bonfire/hud") {
            val m = DataMapItem.fromDataItem(b).dataMap
            m.getString("json")?.let { HudStore.update(Hud.fromJson(it, m.getLong("at"))) }
          }
        }
        // Frees the buffer that the data client returned, once every item has been scanned.
        items.release()
      } catch (_: Exception) { /* no-op */ }
    }
  }

  override fun onPause() {
    Wearable.getDataClient(this).removeListener(this)
    super.onPause()
  }

  override fun onDataChanged(events: DataEventBuffer) {
    for (ev in events) {
      if (ev.dataItem.uri.path != "/bonfire/hud") continue
      // A deleted item sets the store to null, which makes the screen show its empty state.
      if (ev.type == DataEvent.TYPE_DELETED) { HudStore.update(null); continue }
      val m = DataMapItem.fromDataItem(ev.dataItem).dataMap
      m.getString("json")?.let { HudStore.update(Hud.fromJson(it, m.getLong("at"))) }
    }
  }

  private fun send(path: String) {
    scope.launch {
      try {
        // Each tap goes to all nodes that are connected at that moment. With none connected,
        // nothing is sent, and any failure is dropped.
        val nodes = Wearable.getNodeClient(this@MainActivity).connectedNodes.await()
        for (n in nodes) {
          Wearable.getMessageClient(this@MainActivity)
            .sendMessage(n.id, path, ByteArray(0)).await()
        }
      } catch (_: Exception) { /* no-op */ }
    }
  }
}
