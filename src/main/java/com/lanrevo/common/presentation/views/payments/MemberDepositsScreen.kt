/*
 * Shows one member's deposits. On first composition it asks the screen model to load that member's
 * transactions and user record. It then renders a toolbar, a balance banner once the member has
 * loaded, and the transactions under group headers. Data flows one way, from the model's state
 * flow into the composables. The title and the banner each compare the shown userId with the
 * session user to choose between first-person and third-person wording.
 */
package com.lanrevo.common.presentation.views.payments

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.koin.getScreenModel
import cafe.adriel.voyager.navigator.LocalNavigator
import com.lanrevo.common.data.models.Transaction
import com.lanrevo.common.data.models.User
import com.lanrevo.common.presentation.components.Toolbar
import com.lanrevo.common.presentation.views.payments.viewmodels.MemberDepositsViewModel
import com.lanrevo.common.utils.SessionManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MemberDepositsScreen(val userId: Int) : Screen, KoinComponent {

    /**
     * Resolved lazily through Koin on first access, so a session user read during composition
     * reflects the session at that moment.
     */
    private val sessionManager: SessionManager by inject()

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.current
        val model = getScreenModel<MemberDepositsViewModel>()
        val state by model.state.collectAsState()
        // With no logged-in user this falls back to -1, so the title reads "Member Deposits" for
        // every userId except -1.
        val loggedInUserId = sessionManager.getUser()?.id ?: -1

        // The key is constant, so both fetches run once when this screen enters composition and
        // are not repeated on recomposition.
        LaunchedEffect(true) {
            model.fetchUserTransactions(userId)
            model.fetchUser(userId)
        }

        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                Toolbar(
                    title = if (loggedInUserId == userId) "My Deposits" else "Member Deposits",
                    onBackPressed = { navigator?.pop() }
                )
            },
            content = { paddingValues ->
                Column(modifier = Modifier.padding(paddingValues)) {
                    // The banner appears only after the member record arrives; until then only the
                    // transaction list is shown.
                    state.member?.let { member ->
                        OutstandingBalance(member)
                    }
                    Transactions(state.transactions)
                }
            }
        )
    }

    @Composable
    fun OutstandingBalance(member: User) {
        val loggedInUserId = sessionManager.getUser()?.id
        // Unlike the title check, this one tests for null explicitly, so a missing session user
        // always gives the third-person wording.
        val subject = if (loggedInUserId != null && member.id == loggedInUserId)
            "You have"
        else
            "${member.fullName} has"

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(MaterialTheme.colorScheme.errorContainer)
                .padding(10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only the icon depends on this flag; the banner and its text are drawn in every case,
            // so a member with outstanding 0 still sees "an outstanding balance of KES 0".
            if (member.hasOutstandingBalance) {
                Icon(
                    Icons.Rounded.Info,
                    contentDescription = "Outstanding",
                    tint = Color.Red
                )
            }
            // The spacer is always added, so without the icon the text still starts 16dp in.
            Spacer(Modifier.width(16.dp))
            Text(
                text = """$subject an outstanding balance of KES ${member.outstanding}""",
                color = MaterialTheme.colorScheme.onErrorContainer
            )
        }
    }

    @Composable
    fun Transactions(transactions: Map<String, List<Transaction>>) {
        LazyColumn(modifier = Modifier
            .fillMaxSize()
            .padding(16.dp), content = {
            // One header per group, followed by that group's transactions
            transactions.forEach { (group, groupTransactions) ->
                item {
                    Text(
                        text = group,
                        style = MaterialTheme.typography.titleSmall
                    )
                }
                // Each row shows the transaction's toString output, so its format is set by the
                // Transaction model, not by this screen.
                items(groupTransactions) { transaction ->
                    Text(text = transaction.toString())
                }
            }
        })
    }
}
