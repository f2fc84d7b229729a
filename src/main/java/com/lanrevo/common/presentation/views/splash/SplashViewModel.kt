/*
 * Refreshes the auth session and publishes the outcome as observable screen state.
 */
package com.lanrevo.common.presentation.views.splash

import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.coroutineScope
import com.lanrevo.common.data.repositories.AuthRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SplashViewModel(
    private val authRepository: AuthRepository
) : StateScreenModel<SplashScreenState>(SplashScreenState()) {

    /**
     * Launched in the screen model's scope, so it is cancelled with the model; the returned Job
     * lets callers await it.
     */
    fun refreshSession(): Job = coroutineScope.launch {
        val result = authRepository.refreshSession()
        // Both branches clear the refreshing flag; on failure the error is dropped and only the
        // success flag is false.
        if (result.isSuccess)
            mutableState.update {
                it.copy(
                    isRefreshingSession = false,
                    successfullyRefreshedSession = true,
                )
            }
        else
            mutableState.update {
                it.copy(
                    isRefreshingSession = false,
                    successfullyRefreshedSession = false,
                )
            }
    }
}
