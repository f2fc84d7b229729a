/*
 * Renders the home tab of a Voyager tab navigator: a greeting toolbar, a contributions summary
 * card and this month's recent payments. Content gets a DashboardViewModel screen model, collects
 * its state flow and asks it to load the summary and the recent transactions when it enters
 * composition. That state is passed down to Contributions, which draws the summary card and
 * chooses between the payment list, a loading spinner and an empty message. The user's name,
 * avatar and deposit permission are read from the Koin-injected SessionManager, not from the view
 * model state.
 */
package com.lanrevo.common.presentation.views.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cafe.adriel.voyager.koin.getScreenModel
import cafe.adriel.voyager.navigator.tab.Tab
import cafe.adriel.voyager.navigator.tab.TabOptions

import com.lanrevo.common.InvestusConfig
import com.lanrevo.common.data.models.ContributionSummary
import com.lanrevo.common.presentation.components.EmptyState
import com.lanrevo.common.presentation.components.GroupedPayments
import com.lanrevo.common.presentation.components.UserAvatar
import com.lanrevo.common.presentation.views.dashboard.state.DashboardScreenState
import com.lanrevo.common.utils.SessionManager

import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The caller supplies onDepositClicked, and the floating deposit button is the only place that
 * invokes it.
 */
class DashboardScreen(val onDepositClicked: () -> Unit) : Tab, KoinComponent {

    /**
     * This is resolved lazily through Koin on first access, which works because the class
     * implements KoinComponent. Both the deposit button and Toolbar read the current user from it.
     */
    private val sessionManager by inject<SessionManager>()

    override val options: TabOptions
        @Composable
        get() {
            // rememberVectorPainter is composable, so it must be called outside the remember
            // block. The block then caches one TabOptions per composition, and index 0u makes this
            // tab first in the tab order.
            val icon = rememberVectorPainter(Icons.Rounded.Home)
            return remember {
                TabOptions(
                    index = 0u,
                    title = "Home",
                    icon = icon
                )
            }
        }

    @Composable
    override fun Content() {

        // getScreenModel ties the view model to this screen through Koin, so recomposition reuses
        // the same instance and its state.
        val viewModel = getScreenModel<DashboardViewModel>()
        val state by viewModel.state.collectAsState()

        // The constant key means this effect runs once each time Content enters composition, not
        // on every recomposition. It requests the summary first and then the recent transactions.
        LaunchedEffect(true) {
            viewModel.fetchSummary()
            viewModel.fetchRecentTransactions()
        }

        Scaffold(
            modifier = Modifier.fillMaxSize(),
            floatingActionButton = {
                val user = sessionManager.getUser()
                if (user?.canDeposit == true) {
                    // The button is shown only when a user exists and canDeposit is true. A null
                    // user or a false flag leaves the slot empty.
                    FloatingActionButton(
                        onClick = onDepositClicked,
                        shape = CircleShape
                    ) {
                        Icon(
                            imageVector = Icons.Rounded.Add,
                            contentDescription = "Deposit"
                        )
                    }
                }
            }
        ) { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
            ) {
                Toolbar()
                Contributions(state)
            }
        }
    }

    @Composable
    fun Toolbar() {

        // The user is fetched once per Toolbar composition and used for both the name text and the
        // avatar.
        val user = sessionManager.getUser()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "Hello,",
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = 16.sp
                )
                // When there is no session user, the greeting reads "Hello," followed by "Welcome
                // Back" in place of a name.
                Text(
                    text = user?.fullName ?: "Welcome Back",
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = 21.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            // With no user, empty strings are passed for the name and the avatar URL.
            UserAvatar(
                50.dp,
                40.dp,
                user?.fullName ?: "",
                user?.avatarUrl ?: ""
            )
        }
    }

    @Composable
    fun Contributions(state: DashboardScreenState) {
        // Only two fixed items live in this list, so the payments are not lazily itemised here;
        // GroupedPayments receives the whole list at once.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            item {
                ContributionSummary(state.summary)
                Spacer(modifier = Modifier.height(16.dp))
            }

            // GroupedPayments is always drawn, even with an empty list. The two checks below then
            // select at most one extra element.
            item {
                // Recent payments
                GroupedPayments("This Month", state.recentTransactions)

                // The spinner is shown under any payments already present, so a refresh keeps the
                // old rows visible while loading.
                if (state.isLoadingTransactions) {
                    CircularProgressIndicator(
                        modifier = Modifier.padding(vertical = 25.dp)
                    )
                }

                // The empty message appears only after loading finishes with no transactions, so
                // it never flashes during the first fetch.
                if (!state.isLoadingTransactions && state.recentTransactions.isEmpty()) {
                    EmptyState(
                        modifier = Modifier.padding(vertical = 30.dp),
                        title = "Contributions",
                        message = "No contributions added for this month yet"
                    )
                }
            }
        }
    }

    @Composable
    fun ContributionSummary(summary: ContributionSummary?) {
        // The card clips to rounded corners before painting the tertiary background, so the colour
        // follows the 10dp radius. Padding comes after the background, so it falls inside the
        // coloured area.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(MaterialTheme.colorScheme.tertiary)
                .padding(horizontal = 16.dp, vertical = 20.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) lets the text column take whatever width remains after the 100dp
                // image on the right.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "Contributions",
                        color = MaterialTheme.colorScheme.onTertiary,
                        fontSize = 16.sp
                    )

                    Spacer(modifier = Modifier.height(5.dp))

                    // A null summary, or a null total, shows "0". Otherwise the total's own
                    // toString is shown unformatted.
                    Text(
                        text = summary?.total?.toString() ?: "0",
                        color = MaterialTheme.colorScheme.onTertiary,
                        fontSize = 36.sp,
                        fontWeight = FontWeight.Bold
                    )

                    Spacer(modifier = Modifier.height(5.dp))

                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A null summary shows a plain "0". Otherwise current gets a plus prefix,
                        // so a current of 250 is shown as "+250".
                        Text(
                            modifier = Modifier
                                .clip(RoundedCornerShape(5.dp))
                                .background(MaterialTheme.colorScheme.tertiaryContainer)
                                .padding(horizontal = 5.dp, vertical = 3.dp),
                            text = if (summary == null) "0" else "+${summary.current}",
                            color = MaterialTheme.colorScheme.onTertiaryContainer,
                            fontSize = 12.sp
                        )

                        Text(
                            text = " this month",
                            color = MaterialTheme.colorScheme.onTertiary,
                            fontSize = 12.sp
                        )
                    }
                }

                // The image is fetched asynchronously from a fixed path under the configured base
                // URL. ContentScale.Fit keeps its aspect ratio within the fixed 100dp width.
                KamelImage(
                    resource = asyncPainterResource("${InvestusConfig.SUPABASE_URL}/storage/v1/object/public/images/6475938.png"),
                    contentDescription = "Vault",
                    modifier = Modifier.width(100.dp),
                    contentScale = ContentScale.Fit
                )
            }
        }
    }
}
