/*
 * Drives a deposit screen: it loads selectable members and contribution periods into the shared
 * screen state, lets the user toggle which members are selected, and submits a deposit. Each
 * public method launches a coroutine in screenModelScope and changes state only through
 * mutableState.update, copying the current state, so results from separate calls land in their own
 * fields. The deposit outcome is held in two Compose state flags outside the screen state, reset
 * before each request and set once the response arrives. toggleMember only acts on members that
 * fetchMembers has already loaded.
 */
package com.lanrevo.common.presentation.views.payments.viewmodels

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.screenModelScope

import com.lanrevo.common.data.models.Option
import com.lanrevo.common.data.repositories.PaymentRepository
import com.lanrevo.common.data.repositories.UserRepository
import com.lanrevo.common.presentation.views.payments.state.DepositScreenState

import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DepositViewModel(
    private val userRepository: UserRepository, private val paymentRepository: PaymentRepository
) : StateScreenModel<DepositScreenState>(DepositScreenState()) {
    /**
     * Outcome flags for the screen; after a finished deposit exactly one is true, and both are
     * false while a request is in flight.
     */
    var isDepositError by mutableStateOf(false)
    var isDepositSuccess by mutableStateOf(false)

    fun fetchMembers(shouldFilter: Boolean) = screenModelScope.launch {
        // Clears the old list first so the screen shows loading instead of members from an earlier
        // filter choice.
        mutableState.update { it.copy(isLoadingMembers = true, members = listOf(), isDepositing = false) }

        userRepository.fetchMembers(shouldFilter).apply {
            if (isSuccess) {
                mutableState.update { state ->
                    state.copy(
                        isLoadingMembers = false,
                        members = getOrNull()?.map {
                            // Each member becomes an Option keyed by its id; a success carrying a
                            // null value still yields an empty list.
                            Option(it.id, it.fullName)
                        } ?: listOf()
                    )
                }
            } else mutableState.update { it.copy(isLoadingMembers = false, members = listOf()) }
        }
    }

    fun fetchPaymentPeriods() = screenModelScope.launch {
        paymentRepository.fetchContributionPeriods().apply {
            if (isSuccess) {
                // On failure nothing is written, so previously loaded periods stay as they were.
                val periods = getOrNull() ?: emptyList()
                mutableState.update {
                    // Highest id first.
                    it.copy(paymentPeriods = periods.sortedByDescending { p -> p.id })
                }
            }
        }
    }

    fun toggleMember(option: Option) {
        mutableState.update { state ->
            state.copy(members = state.members.map {
                // Only the option whose id matches flips; an id that is not in the list leaves
                // every member unchanged.
                if (option.id == it.id) it.copy(isSelected = !it.isSelected)
                else it
            })
        }
    }

    fun makeDeposit(period: String, amount: String, members: List<Int>) = screenModelScope.launch {
        // An empty period only raises the period error: no request is sent and the outcome flags
        // keep their previous values.
        if (period.isEmpty()) mutableState.update { it.copy(isPeriodError = true) }
        else {
            mutableState.update { it.copy(isDepositing = true, isPeriodError = false) }
            // Reset before the request so an earlier result is not shown while this one runs.
            isDepositError = false
            isDepositSuccess = false

            val response = paymentRepository.makeDeposit(period, amount, members)
            mutableState.update {
                // Set whether or not the deposit succeeded, e.g. 3 members at "500" gives 1500; a
                // non-number amount, which the deposit refuses, gives 0.
                it.copy(isDepositing = false, amountDeposited = members.size * (amount.toIntOrNull() ?: 0))
            }
            // amountDeposited above is written whether or not this response succeeded.
            if (response.isSuccess) {
                isDepositError = false
                isDepositSuccess = true
            } else {
                isDepositSuccess = false
                isDepositError = true
            }
        }
    }
}
