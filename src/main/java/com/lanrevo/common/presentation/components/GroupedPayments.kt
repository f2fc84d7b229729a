/*
 * Renders one titled group of transactions as a full-width column. The month label comes first in
 * the outline color, followed by one row per transaction, with faint dividers only between rows.
 * Each row puts the name and period in a weighted column, so the amount sits at the right edge.
 * The caller supplies the month text and the already-grouped list, and nothing here filters, sorts
 * or groups it.
 */
package com.lanrevo.common.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanrevo.common.data.models.Transaction

@Composable
fun GroupedPayments(month: String, contributions: List<Transaction>) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp)
    ) {
        Text(
            text = month,
            color = MaterialTheme.colorScheme.outline
        )

        Spacer(modifier = Modifier.height(5.dp))

        // The index is what decides whether a divider follows. An empty list yields only the month
        // label and spacer. A one-item list draws no divider, since index 0 equals lastIndex 0.
        contributions.forEachIndexed { index, transaction ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 5.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // weight(1f) gives this column all the width the amount text leaves over, so a
                // long name wraps here rather than pushing the amount out of the row.
                Column(
                    modifier = Modifier
                        .weight(1f)
                ) {
                    Text(
                        text = transaction.fullName,
                        color = MaterialTheme.colorScheme.onBackground,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = transaction.period,
                        color = MaterialTheme.colorScheme.outline,
                        fontSize = 13.sp
                    )
                }
                // The amount is shown through plain toString with no formatting, so its look
                // depends entirely on the type of contribution.
                Text(
                    text = transaction.contribution.toString(),
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // No divider after the last entry
            if (index != contributions.lastIndex) {
                // Alpha 0.05 on the onBackground color makes the 0.5dp line barely visible against
                // the background.
                Divider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .alpha(0.05f),
                    thickness = 0.5.dp,
                    color = MaterialTheme.colorScheme.onBackground
                )
            }
        }
    }
}
