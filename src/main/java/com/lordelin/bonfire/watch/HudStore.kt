/*
 * Holds the latest Hud, or null when there is none, in a StateFlow; update replaces it, and
 * collectors see only the newest value.
 */
package com.lordelin.bonfire.watch

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * In-process latest-value holder. Populated by HudService and MainActivity, observed by the watch UI.
 */
object HudStore {
  private val state = MutableStateFlow<Hud?>(null)
  val hud: StateFlow<Hud?> = state
  fun update(h: Hud?) { state.value = h }
}
