/*
 * A loading flag and a member list, starting in loading with no members.
 */
package com.lanrevo.common.presentation.views.members.state

import com.lanrevo.common.data.models.User

data class MemberState(
    val isLoading: Boolean = true,
    val members: List<User> = emptyList()
)
