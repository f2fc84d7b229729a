/*
 * Immutable UI state pairing a loading flag with transactions grouped by string key.
 */
package com.lanrevo.common.presentation.views.payments.state

import com.lanrevo.common.data.models.Transaction

data class TransactionScreenState(
    val isLoading: Boolean = false,
    val transactions: Map<String, List<Transaction>> = mapOf()
)
