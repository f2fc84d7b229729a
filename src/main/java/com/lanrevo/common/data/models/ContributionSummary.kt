/*
 * Serializable contribution totals; two fields read snake_case JSON keys into current and
 * lastMonth.
 */
package com.lanrevo.common.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ContributionSummary(
    val total: Int,
    @SerialName(value = "current_month_total")
    val current: Int,
    @SerialName(value = "last_month_total")
    val lastMonth: Int
) {
    /**
     * Recomputed on every read, not serialized; negative when last month was higher, e.g. 3 - 5 =
     * -2.
     */
    val difference get() = current - lastMonth
}
