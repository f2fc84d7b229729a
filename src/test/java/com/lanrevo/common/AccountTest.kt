/*
 * Robolectric UI tests of the account flows, run against the local backend process: password
 * reset, logging out, the handbook and privacy pages, and changing the password. Each test drives
 * the app through App's rule chain and the text-based helpers. openAccount signs in with a seeded
 * account and waits for the Account tab to show that account's email.
 */
package com.lanrevo.common

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val app = App()
    private val compose = app.compose

    /**
     * JUnit needs the rule on a public getter, so the chain is exposed through this annotation.
     */
    @get:Rule
    val rules = app.rules

    private fun openAccount() {
        compose.signInHome("mary@investus.test", "mary-pass")
        compose.click("Account")
        compose.waitForText("mary@investus.test")
    }

    @Test
    fun forgotPasswordSendsTheEmailForAHeldAddressOnly() {
        compose.waitForText("Forgot Password?")
        compose.click("Forgot Password?")
        compose.type("Email", "mary@investus.test")
        compose.click("Send Email")
        compose.waitForText("Success!")
        // The back arrow has no text, so it is found by its content description.
        compose.onNodeWithContentDescription("Back").performClick()
        compose.waitForText("Forgot Password?")
    }

    @Test
    fun forgotPasswordChecksTheAddressAndShowsErrorForAnUnknownOne() {
        compose.waitForText("Forgot Password?")
        compose.click("Forgot Password?")
        // This address fails the local email check. performTextInput appends, so the second type
        // completes it into an address the backend does not hold.
        compose.type("Email", "nobody@")
        compose.click("Send Email")
        compose.waitForText("Invalid Input")
        compose.type("Email", "investus.test")
        compose.click("Send Email")
        compose.waitForText("Error!")
    }

    @Test
    fun logOutAsksThenShowsSignIn() {
        openAccount()
        compose.click("Log Out")
        compose.waitForText("Are you sure you want to log out?")
        compose.click("Yes")
        compose.waitForText("Forgot Password?")
    }

    @Test
    fun failedLogOutShowsTheError() {
        openAccount()
        // With the backend stopped, the sign-out request fails and the error shows instead of the
        // sign-in screen.
        app.backend.stopBackend()
        compose.click("Log Out")
        compose.click("Yes")
        compose.waitForText("Unable to log out. Please try again")
    }

    @Test
    fun handBookShowsTheManifesto() {
        openAccount()
        compose.click("Hand Book")
        compose.waitForText("Members save together every month and support one another.")
    }

    @Test
    fun privacyShowsThePolicyInAWebView() {
        openAccount()
        compose.click("Privacy")
        compose.waitForText("Privacy Policy")
        // The WebView sits in the view hierarchy, not in the Compose semantics tree, so it is
        // found by walking the window's views. The Robolectric shadow records the last URL passed
        // to loadUrl.
        val webView = findWebView(compose.activity.window.decorView)!!
        assertEquals("https://app.example/privacy", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun changePasswordSignsOutAndTheNewPasswordSignsIn() {
        openAccount()
        compose.click("Change Password")
        compose.type("New Password", "mary-new")
        compose.type("Confirm Password", "mary-new")
        compose.click("Change")
        compose.waitForText("Forgot Password?")
        // Both messages are toasts, not nodes, so they are checked through ShadowToast.
        assertTrue(ShadowToast.showedToast("Password updated"))
        assertTrue(ShadowToast.showedToast("Please login to continue"))
        compose.signInHome("mary@investus.test", "mary-new")
    }

    /**
     * Depth-first search that returns the first WebView, or null when the tree has none.
     */
    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }
}
