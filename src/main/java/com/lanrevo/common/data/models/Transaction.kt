/*
 * Holds one contribution record decoded from snake_case JSON and derives a display name and a
 * formatted creation day.
 */
package com.lanrevo.common.data.models

import com.lanrevo.common.utils.TimeUtils
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key contribution_date fills period.
 */
@Serializable
data class Transaction(
    val id: Int,
    @SerialName("user_id") val userId: Int,
    @SerialName("first_name") val firstName: String,
    @SerialName("last_name") val lastName: String,
    val contribution: Int,
    @SerialName("contribution_date") val period: String,
    @SerialName("created_at") val createdAt: String
) {
    val fullName: String
        get() = "$firstName $lastName"

    /**
     * Keeps the text before the first T, or the whole string if there is none, then formats it
     * with TimeUtils.
     */
    val createdDay: String
        get() = with(TimeUtils) { createdAt.split("T").first().toDDMMYYYY() }
}
