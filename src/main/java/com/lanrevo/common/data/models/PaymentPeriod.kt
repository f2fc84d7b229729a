/*
 * A serializable pairing of an integer id with a period string.
 */
package com.lanrevo.common.data.models

import kotlinx.serialization.Serializable

@Serializable
data class PaymentPeriod(
    val id: Int,
    val period: String
)
