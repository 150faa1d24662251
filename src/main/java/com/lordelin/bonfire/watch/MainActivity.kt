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
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.wear.compose.material.Button
import androidx.wear.compose.material.ButtonDefaults
import androidx.wear.compose.material.Icon
import androidx.wear.compose.material.MaterialTheme
import androidx.wear.compose.material.Text
import androidx.wear.compose.material.TimeText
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
        var found = false
        for (item in items) {
          if (item.uri.path == "/bonfire/hud") {
            found = true
            val m = DataMapItem.fromDataItem(item).dataMap
            m.getString("json")?.let { HudStore.update(Hud.fromJson(it, m.getLong("at"))) }
          }
        }
        // No stored item: the phone deleted the hud while paused, so the screen shows its empty state.
        if (!found) HudStore.update(null)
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

/*
 * Renders a round watch screen from a nullable Hud: null shows a centred idle message, and
 * otherwise a status line, a rotating compass, the distance, one direction line and two round
 * buttons are stacked in a column. WatchScreen handles layout and the staleness check, while
 * Compass only draws the dial and arrow. The caller supplies the Hud and both click callbacks, so
 * no state is kept here.
 */

/**
 * Bonfire — Wear companion.
 *
 * Viser det navigationsbillede telefonen sender (kompas-pil + afstand +
 * næste sving) på urskiven, med knapper til pitstop og SOS.
 */

private val Night = Color(0xFF04071A)
private val Ember = Color(0xFFFF7A1A)
private val Gold = Color(0xFFFFB347)
private val Cyan = Color(0xFF36E2FF)
private val Ink = Color(0xFFEEF2FF)
private val Muted = Color(0xFFA9B3D9)
private val Sos = Color(0xFFFF3B4E)

/**
 * Tints the pitstop icon and, at 22% alpha, fills that button's background, so changing it
 * recolours both.
 */
val Pitstop = Color(0xFFFFC400)

/**
 * Hud fields are read only during composition, so the screen and the stale tint change only when
 * it is recomposed; the buttons just forward clicks to the supplied lambdas.
 */
@Composable
fun WatchScreen(hud: Hud?, onSos: () -> Unit, onPitstop: () -> Unit) {
    Box(
        modifier = Modifier.fillMaxSize().background(Night),
        contentAlignment = Alignment.Center,
    ) {
        TimeText()
        if (hud == null) {
            Column(
                modifier = Modifier.padding(18.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text("BONFIRE", color = Gold, fontSize = 13.sp, fontWeight = FontWeight.Bold, letterSpacing = 4.sp)
                Spacer(Modifier.height(8.dp))
                Text("Ingen tur i gang", color = Muted, fontSize = 13.sp, textAlign = TextAlign.Center)
                Spacer(Modifier.height(4.dp))
                Text("Start turen i Bonfire på telefonen, så følger kompasset med her.",
                    color = Muted, fontSize = 11.sp, textAlign = TextAlign.Center)
            }
        } else {
            // Data ældre end et minut vises dæmpet.
            val stale = System.currentTimeMillis() - hud.at > 60_000
            Column(
                modifier = Modifier.fillMaxSize().padding(10.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The elapsed text and its separator are dropped when elapsed is empty, giving
                // "12:30 · 3 i flokken" or just "3 i flokken"; the line switches from Cyan to
                // Muted once the data is stale.
                val meta = buildString {
                    if (hud.elapsed.isNotEmpty()) append(hud.elapsed).append(" · ")
                    append("${hud.flock} i flokken")
                }
                Text(meta, color = if (stale) Muted else Cyan, fontSize = 11.sp, letterSpacing = 1.sp)
                Spacer(Modifier.height(4.dp))
                Compass(hud.arrow, hud.sos)
                Spacer(Modifier.height(2.dp))
                Text(hud.distance, color = Ink, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                // Shows hud.turn unless it is empty or exactly "Ligeud", in which case hud.next is
                // shown instead, cut to one line.
                Text(
                    text = if (hud.turn.isNotEmpty() && hud.turn != "Ligeud") hud.turn else hud.next,
                    color = Ember, fontSize = 12.sp, textAlign = TextAlign.Center, maxLines = 1,
                )
                Spacer(Modifier.height(6.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                    Button(
                        onClick = onPitstop,
                        modifier = Modifier.size(44.dp),
                        colors = ButtonDefaults.buttonColors(backgroundColor = Pitstop.copy(alpha = 0.22f)),
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_pitstop),
                            contentDescription = "Pitstop",
                            tint = Pitstop,
                            modifier = Modifier.size(26.dp),
                        )
                    }
                    // While hud.sos is set, this button fills at 60% alpha with Ink text instead
                    // of 22% with red text, and the compass switches to the Sos colour.
                    Button(
                        onClick = onSos,
                        modifier = Modifier.size(44.dp),
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = Sos.copy(alpha = if (hud.sos) 0.6f else 0.22f),
                        ),
                    ) {
                        Text("SOS", color = if (hud.sos) Ink else Sos, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}

/**
 * Draws a 96 dp dial whose north tick stays fixed while the arrow turns clockwise by arrow degrees
 * about the centre, so 0 points straight up and 90 points right.
 */
@Composable
fun Compass(arrow: Int, sos: Boolean) {
    val color = if (sos) Sos else Ember
    Canvas(modifier = Modifier.size(96.dp)) {
        // The radius uses the smaller side so the rings fit a non-square canvas; the offsets and
        // stroke widths below are raw pixels, not dp.
        val r = size.minDimension / 2
        val center = Offset(size.width / 2, size.height / 2)
        // Ydre ringe.
        drawCircle(color.copy(alpha = 0.18f), radius = r, center = center, style = Stroke(width = 10f))
        // The inner ring sits 6 px inside the outer one, so the 10 px outer stroke (reaching 5 px
        // inward) and this 2 px ring just touch at r − 5.
        drawCircle(color.copy(alpha = 0.6f), radius = r - 6f, center = center, style = Stroke(width = 2f))
        // Fast nord-mærke (u-roteret reference).
        drawLine(
            Cyan,
            start = Offset(center.x, center.y - r + 2f),
            end = Offset(center.x, center.y - r + 14f),
            strokeWidth = 3f,
            cap = StrokeCap.Round,
        )
        // Pilen drejes med arrow-vinklen.
        withTransform({ rotate(arrow.toFloat(), center) }) {
            // The arrow is a notched dart sized in fractions of r. With r = 100 px, the tip is 72
            // px above the centre, the wings are 22 px to each side and 18 px below, and the notch
            // is 4 px below.
            val path = Path().apply {
                moveTo(center.x, center.y - r * 0.72f)
                lineTo(center.x + r * 0.22f, center.y + r * 0.18f)
                lineTo(center.x, center.y + r * 0.04f)
                lineTo(center.x - r * 0.22f, center.y + r * 0.18f)
                close()
            }
            drawPath(path, color)
        }
        // The hub dot is drawn after the transform, so it stays unrotated and covers the pivot.
        drawCircle(Ink, radius = 4f, center = center)
    }
}
