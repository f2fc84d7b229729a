/*
 * Loads one member's record and transaction history into the state of a member deposits screen.
 * The two fetches are independent coroutines in screenModelScope that write different fields, so
 * they can be called in either order.
 */
package com.lanrevo.common.presentation.views.payments.viewmodels

import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.screenModelScope

import com.lanrevo.common.data.repositories.PaymentRepository
import com.lanrevo.common.data.repositories.UserRepository
import com.lanrevo.common.presentation.views.payments.state.MemberDepositsScreenState

import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MemberDepositsViewModel(
    private val paymentRepository: PaymentRepository, private val userRepository: UserRepository
) : StateScreenModel<MemberDepositsScreenState>(MemberDepositsScreenState()) {
    fun fetchUserTransactions(userId: Int) = screenModelScope.launch {
        // Clearing first means a failed reload shows no transactions rather than another user's
        // list.
        mutableState.update { it.copy(isLoading = true, transactions = mapOf()) }
        paymentRepository.fetchUserTransactions(userId).apply {
            if (isSuccess) {
                mutableState.update {
                    // Sorting by id, highest first, before groupBy keeps that order inside each
                    // day and orders the days by their highest-id transaction.
                    it.copy(
                        isLoading = false,
                        transactions = (getOrNull() ?: listOf()).sortedByDescending { t -> t.id }
                            .groupBy { t -> t.createdDay })
                }
            } else mutableState.update { it.copy(isLoading = false, transactions = mapOf()) }
        }
    }

    fun fetchUser(userId: Int) = screenModelScope.launch {
        userRepository.fetchUserById(userId).apply {
            // On failure member keeps its previous value.
            if (isSuccess) mutableState.update { it.copy(member = getOrNull()) }
        }
    }
}
