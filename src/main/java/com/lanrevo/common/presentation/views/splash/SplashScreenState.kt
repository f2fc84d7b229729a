/*
 * Holds splash refresh progress; the defaults mean still refreshing with no success yet.
 */
package com.lanrevo.common.presentation.views.splash

data class SplashScreenState (
    val isRefreshingSession: Boolean = true,
    val successfullyRefreshedSession: Boolean = false,
)
