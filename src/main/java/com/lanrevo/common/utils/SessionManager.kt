/*
 * Persists session data in a key-value Settings store. A logged-in flag, a serialized user and a
 * contribution summary live under fixed keys, while remote app configs live under their own names.
 * Readers return false or null when nothing is stored, and clear wipes every key, configs
 * included.
 */
package com.lanrevo.common.utils

import com.russhwolf.settings.ExperimentalSettingsApi
import com.russhwolf.settings.Settings
import com.russhwolf.settings.get
import com.russhwolf.settings.serialization.decodeValueOrNull
import com.russhwolf.settings.serialization.encodeValue
import com.russhwolf.settings.set
import com.lanrevo.common.data.models.AppConfig
import com.lanrevo.common.data.models.ContributionSummary
import com.lanrevo.common.data.models.User

class SessionManager(
    private val settings: Settings
) {
    private val IS_LOGGED_IN = "IS_LOGGED_IN"
    private val USER = "USER"
    private val CONTRIBUTION_SUMMARY = "CONTRIBUTION_SUMMARY"

    fun setLoggedIn() = settings.putBoolean(IS_LOGGED_IN, true)

    /**
     * An unset flag reads as false; only clear resets it once set.
     */
    fun isLoggedIn(): Boolean = settings.get<Boolean>(IS_LOGGED_IN) ?: false

    @OptIn(ExperimentalSettingsApi::class)
    fun saveUser(user: User) =
        settings.encodeValue(User.serializer(), USER, user)

    @OptIn(ExperimentalSettingsApi::class)
    fun getUser(): User? =
        settings.decodeValueOrNull(User.serializer(), USER)

    fun saveAppConfigs(configs: List<AppConfig>) {
        for (config in configs) {
            // Each config is stored under its own config name in the same store as the fixed keys,
            // so a repeated name overwrites the earlier value.
            settings.putString(config.config, config.value)
        }
    }

    fun getAppConfig(key: String): String? = settings[key]

    @OptIn(ExperimentalSettingsApi::class)
    fun saveSummary(summary: ContributionSummary) {
        settings.encodeValue(
            ContributionSummary.serializer(),
            CONTRIBUTION_SUMMARY,
            summary
        )
    }

    @OptIn(ExperimentalSettingsApi::class)
    fun getSummary(): ContributionSummary? =
        settings.decodeValueOrNull(ContributionSummary.serializer(), CONTRIBUTION_SUMMARY)

    fun clear() = settings.clear()
}
