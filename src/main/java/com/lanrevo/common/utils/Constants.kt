/*
 * Holds app-wide constant strings: display names and policy page addresses.
 */
package com.lanrevo.common.utils

object Constants {
    const val appName = "Investus"
    const val fullAppName = "C2013 $appName"
    const val PRIVACY_POLICY = "https://policies.example/privacy"
    const val TOS = "https://policies.example/tos"
}
