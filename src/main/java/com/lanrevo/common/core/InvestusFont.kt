/*
 * Builds a Compose Font by looking up a font resource by its string name at runtime.
 */
package com.lanrevo.common.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight

@Composable
fun font(name: String, res: String, weight: FontWeight, style: FontStyle): Font {
    val context = LocalContext.current
    // The lookup uses the current composition's Context, and getIdentifier returns 0 when no font
    // resource has that name.
    val id = context.resources.getIdentifier(res, "font", context.packageName)
    return Font(id, weight, style)
}
