/*
 * Checks the fields of a new-member request, then sends it through the user repository and reports
 * the outcome. Per-field error flags and the isAddingMember loading flag live in the screen
 * model's state flow. The overall success and error outcome lives in two separate Compose state
 * properties that the screen can observe. Each addMember call runs in its own coroutine in the
 * screen model's scope.
 */
package com.lanrevo.common.presentation.views.members

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.coroutineScope
import com.lanrevo.common.data.repositories.UserRepository
import com.lanrevo.common.data.request.AddMemberRequest
import com.lanrevo.common.presentation.views.members.state.AddMemberState
import com.lanrevo.common.utils.isValidEmail
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AddMemberViewModel(
    private val userRepository: UserRepository
) : StateScreenModel<AddMemberState>(AddMemberState()) {

    /**
     * Becomes true only when the repository call fails. A validation failure returns before these
     * flags are reset, so the previous outcome stays visible.
     */
    var isAddMemberError by mutableStateOf(false)

    var isAddMemberSuccess by mutableStateOf(false)

    /**
     * Fields are checked in order; the first failure returns, and each step clears the flags of
     * the fields before it, which passed.
     */
    fun addMember(request: AddMemberRequest) = coroutineScope.launch {
        if (request.firstName.isEmpty()) {
            mutableState.update { it.copy(isFirstNameError = true) }
            return@launch
        }

        if (request.lastName.isEmpty()) {
            mutableState.update { it.copy(isFirstNameError = false, isLastNameError = true) }
            return@launch
        }

        // An empty email is rejected outright; any other value is judged by isValidEmail.
        if (request.email.isEmpty() || !request.email.isValidEmail()) {
            mutableState.update { it.copy(isFirstNameError = false, isLastNameError = false, isEmailError = true) }
            return@launch
        }

        if (request.phoneNumber.isEmpty()) {
            mutableState.update { it.copy(isFirstNameError = false, isLastNameError = false, isEmailError = false, isPhoneNumberError = true) }
            return@launch
        }

        // All fields passed, so every field flag is cleared with the loading flag.
        mutableState.update {
            it.copy(
                isAddingMember = true,
                isFirstNameError = false,
                isLastNameError = false,
                isEmailError = false,
                isPhoneNumberError = false
            )
        }
        // Both outcome flags are cleared before the call, so no earlier result shows while this
        // request is in flight.
        isAddMemberError = false
        isAddMemberSuccess = false
        val result = userRepository.addMember(request)
        // Loading is cleared whatever the result, before the outcome flags are set.
        mutableState.update { it.copy(isAddingMember = false) }

        // Only success or failure is read from the Result; the failure's exception is not kept.
        if (result.isSuccess) {
            isAddMemberError = false
            isAddMemberSuccess = true
        } else {
            isAddMemberSuccess = false
            isAddMemberError = true
        }

    }
}
