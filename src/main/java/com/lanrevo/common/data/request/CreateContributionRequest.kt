/*
 * A serializable request body in which period is written under the key contribution_date and
 * contributorId under contributor_id.
 */
package com.lanrevo.common.data.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreateContributionRequest(
    @SerialName("contributor_id")
    val contributorId: Int,
    val contribution: Int,
    @SerialName("contribution_date")
    val period: String
)
