/*
 * Dashboard UI state holding a transaction-loading flag, a nullable contribution summary and
 * recent transactions, defaulting to false, null and an empty list.
 */
package com.lanrevo.common.presentation.views.dashboard.state

import com.lanrevo.common.data.models.ContributionSummary
import com.lanrevo.common.data.models.Transaction

data class DashboardScreenState(
    val isLoadingTransactions: Boolean = false,
    val summary: ContributionSummary? = null,
    val recentTransactions: List<Transaction> = emptyList()
)
