/*
 * Lazy-list item that holds the Deposit button. The button shows a loading state while
 * isDepositing is true. On click it either warns with a toast or asks the view model to make the
 * deposit.
 */
package com.lanrevo.common.presentation.views.payments

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.lanrevo.common.presentation.components.DefaultButton
import com.lanrevo.common.presentation.views.payments.state.DepositScreenState
import com.lanrevo.common.presentation.views.payments.viewmodels.DepositViewModel

internal class DepositSubmitItem(private val state: State<DepositScreenState>, private val screen: DepositScreen, private val screenModel: DepositViewModel, private val periodState: MutableState<String>, private val amountState: MutableState<String>) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        Spacer(modifier = Modifier.height(16.dp))

        // The onClick lambda reads state.value when the button is tapped, so the members and their
        // selection are current at that moment, not from composition.
        DefaultButton(
            modifier = Modifier.fillMaxWidth(),
            label = "Deposit",
            isLoading = state.value.isDepositing,
            onClick = {
                val selectedMembers = state.value.members.filter { it.isSelected }

                if (selectedMembers.isEmpty())
                    screen.platformUtils.showToast("Please select members")
                else {
                    // This branch runs only when at least one member is selected. Period and
                    // amount are passed as raw strings, and members as ids in list order. For
                    // example, with A selected, B not and C selected, members is [A.id, C.id].
                    screenModel.makeDeposit(
                        period = periodState.value,
                        amount = amountState.value,
                        members = selectedMembers.map { it.id }
                    )
                }
            }
        )
    }
}
