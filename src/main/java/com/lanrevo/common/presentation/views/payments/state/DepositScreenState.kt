/*
 * Immutable UI state for the deposit screen, updated by copying with changed fields rather than by
 * mutation.
 */
package com.lanrevo.common.presentation.views.payments.state

import com.lanrevo.common.data.models.Option
import com.lanrevo.common.data.models.PaymentPeriod

/**
 * Starts with members loading and no amount deposited.
 */
data class DepositScreenState(
    val isLoadingMembers: Boolean = true,
    val members: List<Option> = emptyList(),
    val isDepositing: Boolean = false,
    val isPeriodError: Boolean = false,
    val paymentPeriods: List<PaymentPeriod> = emptyList(),
    val amountDeposited: Int = 0
)
