/*
 * Keeps one shared composable lambda that draws a pause glyph at 16 sp in the Pitstop color inside
 * a box.
 */
package com.lordelin.bonfire.watch

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import androidx.wear.compose.material.Text

/**
 * Holds non-capturing composable lambdas as single instances so they stay stable
 * across recompositions.
 */
object ComposableSingletonsMainActivityKt {
  internal val pitstopGlyph: @Composable BoxScope.() -> Unit = {
    Text("⏸", color = Pitstop, fontSize = 16.sp)
  }
}
