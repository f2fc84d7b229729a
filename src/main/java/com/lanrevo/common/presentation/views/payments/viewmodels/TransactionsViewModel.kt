/*
 * Loads all payment transactions into observable screen state, publishing them grouped by creation
 * day with the highest ids first, or an empty map when the fetch fails.
 */
package com.lanrevo.common.presentation.views.payments.viewmodels

import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.coroutineScope
import com.lanrevo.common.data.repositories.PaymentRepository
import com.lanrevo.common.presentation.views.payments.state.TransactionScreenState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TransactionsViewModel(
    private val paymentRepository: PaymentRepository
) : StateScreenModel<TransactionScreenState>(TransactionScreenState()) {

    fun fetchTransactions(): Job = coroutineScope.launch {
        // The list is cleared before fetching, so a failed reload shows no stale transactions.
        mutableState.update { it.copy(isLoading = true, transactions = emptyMap()) }
        val result = paymentRepository.fetchAllTransactions()
        if (result.isSuccess) {
            val items = result.getOrNull() ?: emptyList()
            mutableState.update { state ->
                val transactions = items.sortedByDescending { it.id }.groupBy { it.createdDay }
                state.copy(isLoading = false, transactions = transactions)
            }
        } else {
            mutableState.update { it.copy(isLoading = false, transactions = emptyMap()) }
        }
    }
}
