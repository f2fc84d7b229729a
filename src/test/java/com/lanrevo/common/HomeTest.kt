/*
 * UI tests of the home dashboard and its tabs against seeded backend data. They cover totals and
 * this month's contributions, which roles see the Deposit and Add Member buttons, payments grouped
 * by day, how the member list is filtered and ordered by role, adding a member with field checks,
 * and per-member statements. Order on screen is checked by comparing the top edge of each node's
 * bounds.
 */
package com.lanrevo.common

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onFirst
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
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val app = App()
    private val compose = app.compose

    @get:Rule
    val rules = app.rules

    /**
     * Gives the top edge in root coordinates, where smaller means higher on screen. It fails
     * unless exactly one node has the text.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the vault image for real: a failed load shows none
    fun dashboardShowsTheSummaryAndThisMonthsContributions() {
        compose.signInHome("tessa@investus.test", "tessa-pass")
        compose.waitForText("30000")
        compose.onNodeWithText("+10000").assertExists()
        compose.waitForText("Chris Chair")
        compose.onAllNodesWithText("Tessa Treasurer").assertCountEquals(2)
        compose.onAllNodesWithText(TimeUtils.getCurrentPeriod()).assertCountEquals(2)
        compose.onNodeWithContentDescription("Deposit").assertExists()
        compose.onNodeWithContentDescription("User").assertExists()
        // The vault image gets its description only once it has loaded, so the test waits for it.
        compose.waitFor(hasContentDescription("Vault"))
    }

    @Test
    fun aMemberSeesNoDepositButton() {
        compose.signInHome("mary@investus.test", "mary-pass")
        compose.waitForText("30000")
        // Deposit rights come from the role, and a plain member has none.
        compose.onNodeWithContentDescription("Deposit").assertDoesNotExist()
    }

    @Test
    fun tabsShowTheirContent() {
        compose.signInHome("mary@investus.test", "mary-pass")
        compose.click("Payments")
        compose.waitForText("05 Sep 2025")
        compose.click("Members")
        compose.waitForText("Joined: 2024-01-10")
        compose.click("Account")
        compose.waitForText("mary@investus.test")
        compose.click("Home")
        compose.waitForText("This Month")
    }

    @Test
    fun paymentsAreGroupedByDayNewestFirst() {
        compose.signInHome("mary@investus.test", "mary-pass")
        compose.click("Payments")
        compose.waitForText("05 Sep 2025")
        val days = listOf("07 Oct 2025", "05 Sep 2025")
        // The newer day group is above the older one.
        assertTrue(top(days[0]) < top(days[1]))
        compose.onAllNodesWithText("Sep 2025").assertCountEquals(2)
    }

    @Test
    fun aMembersListLeavesOutAdminAndTestAndShowsItAsMember() {
        compose.signInHome("mary@investus.test", "mary-pass")
        compose.click("Members")
        compose.waitForText("Ivan Tech")
        compose.onNodeWithText("Alice Admin").assertDoesNotExist()
        compose.onNodeWithText("Tom Tester").assertDoesNotExist()
        // The IT account is shown with the Member role, so two nodes read exactly Member: it and
        // the real member.
        compose.onAllNodesWithText("Member").assertCountEquals(2)
        compose.onNodeWithText("+254700000006").assertExists()
        compose.onNodeWithContentDescription("Outstanding").assertExists()
        compose.onNodeWithContentDescription("Add Member").assertDoesNotExist()
        // The list is sorted by role rank: chairman before treasurer, and secretary before IT.
        assertTrue(top("Chris Chair") < top("Tessa Treasurer"))
        assertTrue(top("Sara Secretary") < top("Ivan Tech"))
    }

    @Test
    fun anAdminSeesEveryMemberAndAddsOne() {
        compose.signInHome("alice@investus.test", "alice-pass")
        compose.click("Members")
        compose.waitForText("Tom Tester")
        // An admin sees the admin and test accounts that the member view hides, with admin ranked
        // first.
        assertTrue(top("Alice Admin") < top("Chris Chair"))
        compose.onNodeWithContentDescription("Add Member").performClick()
        // On an empty form the first name is the first field checked.
        compose.click("Add")
        compose.waitForText("Please enter valid first name")
        addMember("Nia", "Njeri", "nia@investus.test", phoneNumber = "")
        compose.waitForText("Please enter valid phone number")
        // The phone field is still empty, so typing fills it with a valid number and the form can
        // succeed.
        compose.type("Phone Number", "254700000099")
        compose.click("Add")
        compose.waitForText("New Member added successfully")
        // After success no field error remains.
        compose.onNodeWithText("Invalid Input").assertDoesNotExist()
        compose.click("OK")
        compose.click("Members")
        compose.waitForText("Nia Njeri")
    }

    @Test
    fun addingAMemberWithAHeldEmailFails() {
        // The IT role may add members, so this account gets the button.
        compose.signInHome("ivan@investus.test", "ivan-pass")
        compose.click("Members")
        compose.onNodeWithContentDescription("Add Member").performClick()
        addMember("Another", "Mary", "mary@investus.test")
        // The backend refuses an email it already holds, and the app shows a generic error.
        compose.waitForText("Something went wrong. Please try again")
    }

    /**
     * Fills the four fields in order and submits. The phone has a valid default, so a test passes
     * an empty string to leave it blank.
     */
    private fun addMember(firstName: String, lastName: String, email: String, phoneNumber: String = "254700000099") {
        listOf("First Name" to firstName, "Last Name" to lastName, "Email" to email, "Phone Number" to phoneNumber)
            .forEach { (field, text) -> compose.type(field, text) }
        compose.click("Add")
    }

    @Test
    fun memberDepositsShowTheBalanceOfTheMemberOrTheUser() {
        compose.signInHome("mary@investus.test", "mary-pass")
        compose.click("Members")
        compose.click("Tessa Treasurer")
        // When viewed from the members list, the heading names the member and gives that member's
        // own balance.
        compose.waitForText("Tessa Treasurer has an outstanding balance of KES 0")
        compose.onNodeWithText("Member Deposits").assertExists()
        compose.onNodeWithText("05 Sep 2025").assertExists()
        // Clicks the first clickable node, after which the Account tab must be reachable.
        compose.onAllNodes(hasClickAction()).onFirst().performClick()
        compose.click("Account")
        compose.click("Statements")
        // Opened from Account, the statement is the signed-in user's own and is worded in the
        // second person.
        compose.waitForText("You have an outstanding balance of KES 8000")
        compose.onNodeWithText("My Deposits").assertExists()
    }
}
