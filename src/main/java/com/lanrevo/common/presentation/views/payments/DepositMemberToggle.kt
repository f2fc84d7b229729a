/*
 * Callback that sends a click on one member option to the view model's toggleMember.
 */
package com.lanrevo.common.presentation.views.payments

import com.lanrevo.common.data.models.Option
import com.lanrevo.common.presentation.views.payments.viewmodels.DepositViewModel

internal class DepositMemberToggle(private val screenModel: DepositViewModel, private val option: Option) : () -> Unit {
    override fun invoke() {
        screenModel.toggleMember(option)
    }
}
