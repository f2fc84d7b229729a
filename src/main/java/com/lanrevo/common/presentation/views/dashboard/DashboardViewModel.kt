/*
 * Loads dashboard data into Voyager screen-model state: a contribution summary, shown from the
 * session cache and then refreshed from the repository, and the current period's recent
 * transactions. Each fetch launches on the screen model's coroutine scope, returns its Job, and
 * writes to one shared state through update calls.
 */
package com.lanrevo.common.presentation.views.dashboard

import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.coroutineScope
import com.lanrevo.common.data.repositories.PaymentRepository
import com.lanrevo.common.presentation.views.dashboard.state.DashboardScreenState
import com.lanrevo.common.utils.SessionManager
import com.lanrevo.common.utils.TimeUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DashboardViewModel(
    private val paymentRepository: PaymentRepository,
    private val sessionManager: SessionManager
) : StateScreenModel<DashboardScreenState>(DashboardScreenState()) {

    fun fetchSummary(): Job =
        coroutineScope.launch {
            // Shows the cached summary first, so the screen has data while the request runs.
            mutableState.update { it.copy(summary = sessionManager.getSummary()) }

            val result = paymentRepository.fetchContributionSummary()
            if (result.isSuccess) {
                val summary = result.getOrNull()
                summary?.let { sessionManager.saveSummary(it) }

                // A failed result keeps the cached summary from above, while a successful null
                // result clears it from state but not from the cache.
                mutableState.update { it.copy(summary = summary) }
            }
        }

    fun fetchRecentTransactions(): Job =
        coroutineScope.launch {
            // Old transactions are cleared up front, so any failure ends with an empty list.
            mutableState.update { it.copy(isLoadingTransactions = true, recentTransactions = emptyList()) }

            val currentPeriod = TimeUtils.getCurrentPeriod()
            val result = paymentRepository.fetchRecentTransactions(currentPeriod)
            if (result.isSuccess) {
                val transactions = result.getOrNull() ?: emptyList()
                mutableState.update { it.copy(isLoadingTransactions = false, recentTransactions = transactions) }
            } else {
                mutableState.update { it.copy(isLoadingTransactions = false, recentTransactions = emptyList()) }
            }
        }
}
