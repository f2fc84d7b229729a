/*
 * Draws a centered top app bar with a bold title on the theme background color and an optional
 * leading back arrow. Tapping the arrow invokes onBackPressed when one is provided. The caller
 * controls both the arrow's presence and its action.
 */
package com.lanrevo.common.presentation.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
fun Toolbar(
    title: String,
    showBackButton: Boolean = true,
    onBackPressed: (() -> Unit)? = null
) {
    // Only the container color is overridden to the background color, so the bar blends with the
    // screen while the other bar colors keep their defaults.
    CenterAlignedTopAppBar(
        title = {
            Text(
                text = title,
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        },
        navigationIcon = {
            if (showBackButton) {
                // Because showBackButton defaults to true and onBackPressed defaults to null, a
                // caller passing only a title gets an arrow whose tap does nothing. Both must be
                // supplied for the arrow to act.
                IconButton(
                    onClick = {
                        onBackPressed?.invoke()
                    }
                ) {
                    Icon(
                        imageVector = Icons.Rounded.ArrowBack,
                        contentDescription = null
                    )
                }
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.background
        )
    )
}
