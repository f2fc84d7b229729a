/*
 * Validation error flags for each field and an adding-in-progress flag for a new member, all false
 * by default.
 */
package com.lanrevo.common.presentation.views.members.state

data class AddMemberState(
    val isFirstNameError: Boolean = false,
    val isLastNameError: Boolean = false,
    val isEmailError: Boolean = false,
    val isPhoneNumberError: Boolean = false,
    val isAddingMember: Boolean = false,
)
