/*
 * Robolectric tests that resolve view models, the session manager and repositories from Koin and
 * call them directly against the backend process AppRule starts, with no UI. They check the order
 * in which each form validates its fields, how refused calls become failures or state flags, and
 * how transactions are grouped. State changes arrive asynchronously, so eventually polls a
 * condition while draining the main looper.
 */
package com.lanrevo.common

import android.os.Looper
import com.lanrevo.common.data.models.AppConfig
import com.lanrevo.common.data.models.User
import com.lanrevo.common.data.repositories.AuthRepository
import com.lanrevo.common.data.repositories.PaymentRepository
import com.lanrevo.common.data.request.AddMemberRequest
import com.lanrevo.common.presentation.views.account.ChangePasswordViewModel
import com.lanrevo.common.presentation.views.auth.LoginViewModel
import com.lanrevo.common.presentation.views.members.AddMemberViewModel
import com.lanrevo.common.presentation.views.payments.viewmodels.DepositViewModel
import com.lanrevo.common.presentation.views.payments.viewmodels.MemberDepositsViewModel
import com.lanrevo.common.presentation.views.payments.viewmodels.TransactionsViewModel
import com.lanrevo.common.utils.SessionManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ViewModelRulesTest {
    /**
     * No activity is launched here; only the backend process runs.
     */
    @get:Rule
    val backend = AppRule()

    /**
     * Resolves a dependency from the global Koin context by its reified type.
     */
    private inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    /**
     * Checks the condition, runs the main looper's pending work, then sleeps 10 ms, and fails
     * after 10 s.
     */
    private fun eventually(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "condition not met" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun loginChecksTheEmailBeforeThePassword() {
        val model = get<LoginViewModel>()
        model.login("mary@", "")
        // While the email is bad only its flag is set, because the password is not checked yet.
        eventually { model.state.value.isEmailInputError }
        assertFalse(model.state.value.isPasswordInputError)
        model.login("mary@investus.test", "")
        eventually { model.state.value.isPasswordInputError }
        assertFalse(model.state.value.isEmailInputError)
    }

    @Test
    fun aSignInWithoutAMemberRowSignsOutWithTheError() {
        val model = get<LoginViewModel>()
        // An account that authenticates but has no member row must end signed out in both the
        // model and the session.
        model.login("nomember@investus.test", "nomember-pass")
        eventually { model.state.value.isLoginError }
        assertFalse(model.isLoggedIn)
        assertFalse(get<SessionManager>().isLoggedIn())
    }

    @Test
    fun changePasswordChecksEmptinessBeforeTheMatch() {
        val model = get<ChangePasswordViewModel>()
        // An empty password is reported before any mismatch.
        model.changePassword("", "other")
        eventually { model.state.value.isPasswordInputError }
        assertFalse(model.state.value.isPasswordMatchError)
        model.changePassword("new-pass", "other")
        eventually { model.state.value.isPasswordMatchError }
        assertFalse(model.state.value.isPasswordInputError)
    }

    @Test
    fun addMemberChecksItsFieldsInOrder() {
        val model = get<AddMemberViewModel>()
        // This local helper shadows Kotlin's check within this test.
        fun check(request: AddMemberRequest, flag: () -> Boolean) {
            model.addMember(request)
            eventually(flag)
        }
        val good = AddMemberRequest("Nia", "Njeri", "nia@investus.test", "254")
        check(good.copy(firstName = "")) { model.state.value.isFirstNameError }
        // Each request breaks a later field and also requires the earlier flag to be cleared,
        // which proves the order: first name, last name, email, phone.
        check(good.copy(lastName = "")) { model.state.value.isLastNameError && !model.state.value.isFirstNameError }
        check(good.copy(email = "nia@")) { model.state.value.isEmailError && !model.state.value.isLastNameError }
        check(good.copy(phoneNumber = "")) { model.state.value.isPhoneNumberError && !model.state.value.isEmailError }
        // No request was valid, so success stays false.
        assertFalse(model.isAddMemberSuccess)
    }

    @Test
    fun sessionManagerStoresAndClearsTheSession() {
        val session = get<SessionManager>()
        val user = User(6, "Mary", "Member", "mary@investus.test", "Member", "2024-03-01", "254", "", 8000)
        session.saveUser(user)
        session.setLoggedIn()
        session.saveAppConfigs(listOf(AppConfig(1, "amount", "5000")))
        assertEquals(user, session.getUser())
        assertTrue(session.isLoggedIn())
        assertEquals("5000", session.getAppConfig("amount"))
        // clear removes the user, the logged-in flag and the configs together.
        session.clear()
        assertNull(session.getUser())
        assertFalse(session.isLoggedIn())
        assertNull(session.getAppConfig("amount"))
    }

    @Test
    fun authRepositoryTurnsRefusedCallsIntoFailures() = runBlocking {
        val auth = get<AuthRepository>()
        // Before any login there is no session to refresh, so this fails.
        assertTrue(auth.refreshSession().isFailure)
        assertTrue(auth.login("mary@investus.test", "wrong").isFailure)
        assertTrue(auth.resetPassword("nobody@investus.test").isFailure)
        assertTrue(auth.login("mary@investus.test", "mary-pass").isSuccess)
        // After a good login the same refresh succeeds.
        assertTrue(auth.refreshSession().isSuccess)
    }

    @Test
    fun transactionsAreGroupedByDayWithTheHighestIdFirst() {
        val model = get<TransactionsViewModel>()
        model.fetchTransactions()
        eventually { model.state.value.transactions.isNotEmpty() }
        val groups = model.state.value.transactions
        // The two oldest day groups come last in key order, with the newer of them first.
        assertEquals(listOf("07 Oct 2025", "05 Sep 2025"), groups.keys.toList().takeLast(2))
        // Within a day the higher id comes first: 2 before 1.
        assertEquals(listOf(2, 1), groups.getValue("05 Sep 2025").map { it.id })
        groups.values.forEach { day -> assertEquals(day.sortedByDescending { it.id }, day) }
        val members = get<MemberDepositsViewModel>()
        members.fetchUserTransactions(3)
        members.fetchUser(3)
        // The two fetches complete independently, so this waits for both the member and the
        // transactions.
        eventually { members.state.value.member != null && members.state.value.transactions.isNotEmpty() }
        assertEquals("05 Sep 2025", members.state.value.transactions.keys.last())
        assertTrue(members.state.value.transactions.values.flatten().all { it.userId == 3 })
        assertEquals("Tessa Treasurer", members.state.value.member?.fullName)
    }

    @Test
    fun depositTogglesOneMemberAndNeedsAPeriod() {
        val model = get<DepositViewModel>()
        model.fetchMembers(shouldFilter = true)
        eventually { model.state.value.members.isNotEmpty() }
        val first = model.state.value.members.first()
        // Toggling the same member twice leaves nothing selected, and no other member is touched.
        model.toggleMember(first)
        assertEquals(listOf(first.id), model.state.value.members.filter { it.isSelected }.map { it.id })
        model.toggleMember(first)
        assertTrue(model.state.value.members.none { it.isSelected })
        // An empty period is rejected before any request, so neither success nor error is set.
        model.makeDeposit("", "5000", listOf(first.id))
        eventually { model.state.value.isPeriodError }
        assertFalse(model.isDepositSuccess || model.isDepositError)
    }

    @Test
    fun aDepositWithANonNumberAmountFailsBeforeAnyInsert() = runBlocking {
        val payments = get<PaymentRepository>()
        val before = payments.fetchAllTransactions().getOrThrow().size
        // A non-number amount fails the whole call and inserts no row for either member.
        assertTrue(payments.makeDeposit("Dec 2026", "40x0", listOf(1, 2)).isFailure)
        assertEquals(before, payments.fetchAllTransactions().getOrThrow().size)
        assertTrue(payments.makeDeposit("Dec 2026", "4000", listOf(1, 2)).isSuccess)
        // A valid deposit adds one row per member: 2 members give 2 rows.
        assertEquals(before + 2, payments.fetchAllTransactions().getOrThrow().size)
    }
}
