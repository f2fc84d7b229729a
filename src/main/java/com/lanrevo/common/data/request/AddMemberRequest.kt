/*
 * Serializable body for adding a member. Three fields are written under snake-case JSON keys, and
 * the email keeps its own name.
 */
package com.lanrevo.common.data.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AddMemberRequest(
    @SerialName("first_name")
    val firstName: String,
    @SerialName("last_name")
    val lastName: String,
    val email: String,
    @SerialName("phone_number")
    val phoneNumber: String
)
