/*
 * Serializable configuration entry that pairs a config key with its string value.
 */
package com.lanrevo.common.data.models

import kotlinx.serialization.Serializable

@Serializable
data class AppConfig(
    val id: Int,
    val config: String,
    val value: String
) {
    companion object {
        /**
         * Known key names that an entry's config field can match.
         */
        const val CONTRIBUTION_AMOUNT = "amount"
        const val MANIFESTO = "manifesto"
    }
}
