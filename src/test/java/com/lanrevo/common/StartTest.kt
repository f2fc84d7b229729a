/*
 * UI tests of app start. The splash screen shows before sign-in, and after sign-in a restart goes
 * home when the session refreshes but back to sign-in when the backend is down. restart rebuilds
 * what a new process would have.
 */
package com.lanrevo.common

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import com.lanrevo.common.di.getCommonModules
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = App()
    private val compose = app.compose

    @get:Rule
    val rules = app.rules

    @Test
    fun splashGivesWayToSignInWhenNobodyIsSignedIn() {
        // Right after launch the splash screen is up and sign-in is not yet shown.
        compose.onNodeWithText("Sign In").assertDoesNotExist()
        compose.waitForText("Sign In")
    }

    @Test
    fun restartAfterSignInRefreshesTheSessionAndGoesHome() {
        compose.signInHome("mary@investus.test", "mary-pass")
        restart()
        compose.waitForText("Hello,")
        compose.onNodeWithText("Mary Member").assertExists()
    }

    @Test
    fun restartWithTheBackendDownGoesToSignIn() {
        compose.signInHome("mary@investus.test", "mary-pass")
        app.backend.stopBackend()
        restart()
        compose.waitForText("Forgot Password?")
    }

    /** A new process: the activity gone, Koin started again, the launcher activity started anew. */
    private fun restart() {
        val context = compose.activity.applicationContext
        compose.activityRule.scenario.close()
        // Statics are cleared only after the old activity is closed. Koin is started again before
        // the launch because the new activity resolves its screens' dependencies from it.
        app.backend.endProcess()
        startKoin {
            androidContext(context)
            modules(getCommonModules())
        }
        ActivityScenario.launch(MainActivity::class.java)
        // Waits until the old greeting is gone, so the test's next wait for it can pass only on
        // the new activity.
        compose.waitUntil { compose.onAllNodesWithText("Hello,").fetchSemanticsNodes().isEmpty() }
    }
}
