/*
 * UI tests of sign-in: a seeded account reaches home and shows its name, a wrong password gives
 * the credentials error, and a malformed email is flagged as a field error.
 */
package com.lanrevo.common

import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val app = App()
    private val compose = app.compose

    @get:Rule
    val rules = app.rules

    @Test
    fun signInWithASeededAccountShowsHome() {
        compose.signInHome("mary@investus.test", "mary-pass")
        compose.onNodeWithText("Mary Member").assertExists()
    }

    @Test
    fun wrongPasswordShowsTheError() {
        compose.signIn("mary@investus.test", "wrong")
        compose.waitForText("Incorrect Email or Password")
    }

    @Test
    fun malformedEmailShowsTheFieldError() {
        compose.signIn("mary@", "mary-pass")
        compose.waitForText("Invalid Input")
    }
}
