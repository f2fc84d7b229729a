/*
 * Two thin wrappers around the Material 3 AlertDialog: one has a single OK button and the other
 * has a confirm button named by the caller plus Cancel.
 */
package com.lanrevo.common.presentation.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
fun MessageDialog(title: String, message: String, onDismiss: () -> Unit) {
    // OK and any dismissal both run onDismiss, so the caller cannot tell them apart.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(text = title) },
        text = { Text(text = message) },
        confirmButton = { TextButton(onClick = onDismiss) { Text(text = "OK") } }
    )
}

@Composable
fun ActionDialog(title: String, message: String, positiveText: String, positive: () -> Unit, dismiss: () -> Unit) {
    // Cancel and a dismissal such as a back press or an outside tap both call dismiss, and only
    // the confirm button calls positive.
    AlertDialog(
        onDismissRequest = dismiss,
        title = { Text(text = title) },
        text = { Text(text = message) },
        confirmButton = { TextButton(onClick = positive) { Text(text = positiveText) } },
        dismissButton = { TextButton(onClick = dismiss) { Text(text = "Cancel") } }
    )
}
