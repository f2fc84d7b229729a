/*
 * Plain JUnit tests, with no Robolectric runner, of the app's pure rules: email validation,
 * pascal-case conversion, date formatting, and how a user's role decides list order, the role
 * shown and rights.
 */
package com.lanrevo.common

import com.lanrevo.common.data.models.Transaction
import com.lanrevo.common.data.models.User
import com.lanrevo.common.utils.TimeUtils
import com.lanrevo.common.utils.TimeUtils.toDDMMYYYY
import com.lanrevo.common.utils.TimeUtils.toMMMYYYYFormat
import com.lanrevo.common.utils.isValidEmail
import com.lanrevo.common.utils.pascalCase
import kotlinx.datetime.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RulesTest {
    /**
     * Only the role and the outstanding balance vary, and every other field is fixed.
     */
    private fun user(role: String, outstanding: Int = 0) =
        User(1, "A", "B", "a@b.co", role, "2024-01-01", "254", "", outstanding)

    @Test
    fun emailsMustBeWholeAddressesWithATopLevelDomain() {
        assertTrue("mary@investus.test".isValidEmail())
        // There is no dot and letters after the host, so the top-level domain part fails.
        assertFalse("mary@investus".isValidEmail())
        assertFalse("mary investus.test".isValidEmail())
        assertFalse("x mary@investus.test".isValidEmail())
    }

    @Test
    fun pascalCaseSplitsOnUnderscoreHyphenAndSpace() {
        // Each piece is lowercased and then capitalized, so MY and is both come out with one
        // capital.
        assertEquals("My Name Is Here", "MY_NAME-is here".pascalCase())
    }

    @Test
    fun periodsAndDaysAreWrittenAsTheAppShowsThem() {
        assertEquals("Mar 2026", LocalDate(2026, 3, 5).toMMMYYYYFormat())
        assertEquals("05 Mar 2026", "2026-03-05".toDDMMYYYY())
        assertEquals(TimeUtils.currentDate.toMMMYYYYFormat(), TimeUtils.getCurrentPeriod())
        // createdDay must accept both a full timestamp with an offset and a bare date.
        val transaction = Transaction(1, 2, "A", "B", 4000, "Dec 2025", "2025-12-31T23:00:00+00:00")
        assertEquals("31 Dec 2025", transaction.createdDay)
        assertEquals("01 Jan 2026", transaction.copy(createdAt = "2026-01-01").createdDay)
    }

    @Test
    fun rolesOrderTheListAndGrantRights() {
        // Roles given in shuffled order and sorted by roleIndex must come back in rank order, with
        // Test last.
        val order = listOf("Member", "IT", "Test", "Secretary", "Treasurer", "Chairman", "Admin").map { user(it) }
            .sortedBy { it.roleIndex }.map { it.role }
        assertEquals(listOf("Admin", "Chairman", "Treasurer", "Secretary", "IT", "Member", "Test"), order)
        assertEquals("Member", user("IT").displayRole)
        assertEquals("Chairman", user("Chairman").displayRole)
        // Deposit is allowed for treasurer, IT and admin, but not for chairman.
        assertEquals(listOf(true, true, true, false), listOf("Treasurer", "IT", "Admin", "Chairman").map { user(it).canDeposit })
        assertEquals(listOf(true, true, false), listOf("IT", "Admin", "Treasurer").map { user(it).canAddMember })
        // Any balance above zero counts as outstanding, so 1 is enough.
        assertTrue(user("Member", 1).hasOutstandingBalance)
        assertFalse(user("Member", 0).hasOutstandingBalance)
    }
}
