/*
 * Loads the member list from the user repository into the screen model's state. Each path clears
 * isLoading.
 */
package com.lanrevo.common.presentation.views.members

import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.coroutineScope
import com.lanrevo.common.data.repositories.UserRepository
import com.lanrevo.common.presentation.views.members.state.MemberState
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MembersViewModel(
    private val userRepository: UserRepository
) : StateScreenModel<MemberState>(MemberState()) {

    /**
     * shouldFilter is passed to the repository unchanged.
     */
    fun fetchMembers(shouldFilter: Boolean) = coroutineScope.launch {
        val result = userRepository.fetchMembers(shouldFilter)

        if (result.isSuccess) {
            // A success that carries a null value still yields an empty list.
            mutableState.update { it.copy(isLoading = false, members = result.getOrNull()?: emptyList()) }
        } else {
            // On failure the list is emptied rather than kept, and no error is recorded in state.
            mutableState.update { it.copy(isLoading = false, members = emptyList()) }
        }
    }
}
