/*
 * Lazy-list item that builds the top of the deposit form: a period dropdown, an amount field and a
 * bold Members heading, with fixed spacers between them. Nothing is submitted here. The chosen
 * period and typed amount go into MutableState objects owned by the caller. The period choices and
 * error highlighting are read from the current DepositScreenState snapshot.
 */
package com.lanrevo.common.presentation.views.payments

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lanrevo.common.presentation.components.DropdownTextField
import com.lanrevo.common.presentation.components.TextInput
import com.lanrevo.common.presentation.views.payments.state.DepositScreenState

/**
 * The field starts with defaultAmount, and edits go to amountState.
 */
internal class DepositPeriodAndAmountItem(private val periodState: MutableState<String>, private val defaultAmount: String, private val amountState: MutableState<String>, private val state: State<DepositScreenState>) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // The options are the period strings of paymentPeriods in list order, so an empty list
        // leaves nothing to pick. isPeriodError only marks the field as an error and does not
        // block input.
        DropdownTextField(
            modifier = Modifier.fillMaxWidth(),
            isError = state.value.isPeriodError,
            options = state.value.paymentPeriods.map { it.period },
            onOptionSelected = { depositPeriod ->
                periodState.value = depositPeriod
            }
        )

        Spacer(modifier = Modifier.height(16.dp))

        TextInput(
            modifier = Modifier.fillMaxWidth(),
            label = "Amount",
            default = defaultAmount,
            onInputChanged = { value ->
                amountState.value = value
            }
        )

        Spacer(modifier = Modifier.height(25.dp))

        // This is only a heading: this item draws no member rows itself.
        Text(
            text = "Members",
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )

        Spacer(modifier = Modifier.height(10.dp))
    }
}
