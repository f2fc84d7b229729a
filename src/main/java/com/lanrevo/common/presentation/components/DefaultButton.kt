/*
 * Provides two composable buttons: a full-width filled button that disables itself and overlays a
 * spinner while loading, and a plain text button. In the filled button, a centered Box stacks the
 * spinner over the button, so the label stays drawn beneath the indicator. Callers supply the
 * modifier, label and click handler for both buttons.
 */
package com.lanrevo.common.presentation.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun DefaultButton(
    modifier: Modifier,
    label: String,
    isLoading: Boolean = false,
    onClick: () -> Unit,
) {
    // The caller's modifier sizes the Box, and center alignment puts the spinner over the middle
    // of the button.
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // Disabling while loading blocks repeat clicks; filling the Box width lets the outer
        // modifier decide the button's size.
        Button(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
            enabled = !isLoading,
            shape = RoundedCornerShape(5.dp),
            colors =
                ButtonDefaults.buttonColors(
                    contentColor = MaterialTheme.colorScheme.primary,
                ),
            contentPadding = PaddingValues(vertical = 16.dp),
        ) {
            // The explicit onPrimary color overrides the primary content color set on the button,
            // so the label uses this color.
            Text(
                text = label,
                color = MaterialTheme.colorScheme.onPrimary,
                fontSize = 18.sp,
            )
        }

        when {
            // The spinner is drawn after the button, so it sits on top; when isLoading is false
            // nothing extra is composed.
            isLoading -> CircularProgressIndicator()
        }
    }
}

@Composable
fun DefaultTextButton(modifier: Modifier, label: String, onClick: () -> Unit) {
    TextButton(onClick = onClick, modifier = modifier) {
        Text(
            text = label,
            color = MaterialTheme.colorScheme.primary
        )
    }
}
