/*
 * UI tests of the deposit screen, opened from home by an account that has the Deposit button. They
 * cover the checks on members and period, a deposit for two members and how it shows on home and
 * in payments, and an amount that is not a number.
 */
package com.lanrevo.common

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.lanrevo.common.utils.TimeUtils
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DepositTest {
    private val app = App()
    private val compose = app.compose

    @get:Rule
    val rules = app.rules

    private fun openDeposit() {
        compose.signInHome("tessa@investus.test", "tessa-pass")
        compose.onNodeWithContentDescription("Deposit").performClick()
        compose.waitForText("Mary Member")
    }

    @Test
    fun depositChecksMembersThenPeriod() {
        openDeposit()
        // The deposit list is filtered, so the admin account is not offered.
        compose.onNodeWithText("Alice Admin").assertDoesNotExist()
        compose.click("Deposit")
        // The missing-members message is a toast, so it is polled through ShadowToast rather than
        // the node tree.
        compose.waitUntil { ShadowToast.showedToast("Please select members") }
        compose.click("Mary Member")
        compose.click("Deposit")
        compose.waitForText("Please select period")
    }

    @Test
    fun depositForTwoMembersAddsTheirRows() {
        openDeposit()
        compose.onNodeWithText("5000").assertExists()
        compose.click("Period")
        compose.click(TimeUtils.getCurrentPeriod())
        compose.click("Mary Member")
        compose.click("Sara Secretary")
        compose.click("Deposit")
        // The total is the amount times the selected members: 5000 × 2 = 10000.
        compose.waitForText("KES 10000 deposited successfully")
        compose.click("OK")
        compose.waitForText("Hello,")
        // Home showed +10000 for this account before the deposit (see HomeTest), and the two new
        // 5000 rows raise it to +20000.
        compose.waitForText("+20000")
        compose.click("Payments")
        compose.waitForText("Mary Member")
        compose.onAllNodesWithText("Sara Secretary").assertCountEquals(2)
    }

    @Test
    fun aDepositOfANonNumberAmountShowsTheErrorDialog() {
        openDeposit()
        // performTextInput appends, so the amount becomes the prefilled value followed by x, which
        // is not a number.
        compose.type("Amount", "x")
        compose.click("Period")
        compose.click(TimeUtils.getCurrentPeriod())
        compose.click("Mary Member")
        compose.click("Deposit")
        compose.waitForText("Deposit Error")
        // The error dialog must replace the success dialog, not appear beside it.
        assertTrue(compose.onAllNodesWithText("deposited successfully", substring = true).fetchSemanticsNodes().isEmpty())
    }
}
