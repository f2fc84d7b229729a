/*
 * Shows a placeholder for empty content: a large faded list icon above a centered message. The
 * column stacks from the top and centers its children horizontally. The title is used only as the
 * icon's accessibility description and is never drawn as text.
 */
package com.lanrevo.common.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.List
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun EmptyState(
    modifier: Modifier = Modifier,
    title: String,
    message: String
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // An alpha of 0.3 fades the 100 dp icon, which is tinted onBackground, so it reads as
        // decoration.
        Icon(
            imageVector = Icons.Rounded.List,
            contentDescription = title,
            modifier = Modifier
                .size(100.dp)
                .alpha(0.3f),
            tint = MaterialTheme.colorScheme.onBackground
        )

        Spacer(Modifier.height(30.dp))

        // Center alignment keeps wrapped lines of the message aligned under the icon.
        Text(
            text = message,
            fontSize = 15.sp,
            textAlign = TextAlign.Center
        )
    }
}
