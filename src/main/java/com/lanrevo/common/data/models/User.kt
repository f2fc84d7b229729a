/*
 * Decodes a user from snake_case JSON and derives display text, permission flags and a sort rank
 * from its role string.
 */
package com.lanrevo.common.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class User(
    val id: Int,
    @SerialName("first_name") val firstName: String,
    @SerialName("last_name") val lastName: String,
    val email: String,
    val role: String,
    @SerialName("date_joined") val dateJoined: String,
    @SerialName("phone_number") val phoneNumber: String,
    @SerialName("avatar_url") val avatarUrl: String,
    @SerialName("outstanding_contribution") val outstanding: Int = 0
) {
    val fullName: String get() = "$firstName $lastName"

    val canAddMember: Boolean get() = role == "IT" || role == "Admin"

    val canDeposit: Boolean get() = role == "Treasurer" || role == "IT" || role == "Admin"

    /**
     * Ranks roles for ordering: for example, Treasurer gives 3, and any unlisted role or case
     * mismatch gives 6.
     */
    val roleIndex: Int get() = when (role) {
        "Admin"     -> 1
        "Chairman"  -> 2
        "Treasurer" -> 3
        "Secretary" -> 4
        "IT"        -> 5
        else        -> 6
    }

    /**
     * IT users are displayed as Member but keep their IT permissions above.
     */
    val displayRole: String get() = if (role == "IT") "Member" else role

    /**
     * If the outstanding key is absent, it defaults to 0, which counts as no balance.
     */
    val hasOutstandingBalance: Boolean get() = outstanding > 0

    fun isAdmin(): Boolean = role == "Admin"
}
