/*
 * Shows a navigation tab that lists payment transactions grouped under string keys. On first
 * composition it asks its view model to fetch transactions, then renders the collected state: a
 * centred spinner while loading, an empty-state message when loading ends with no entries, or a
 * lazy list built by Transactions. All displayed data comes from the view model's state flow.
 */
package com.lanrevo.common.presentation.views.payments

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Receipt
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.koin.getScreenModel
import cafe.adriel.voyager.navigator.tab.Tab
import cafe.adriel.voyager.navigator.tab.TabOptions
import com.lanrevo.common.data.models.Transaction
import com.lanrevo.common.presentation.components.EmptyState
import com.lanrevo.common.presentation.components.GroupedPayments
import com.lanrevo.common.presentation.views.payments.viewmodels.TransactionsViewModel

class TransactionsScreen : Tab {

    override val options: TabOptions
        @Composable
        get() {
            val icon = rememberVectorPainter(Icons.Rounded.Receipt)
            // remember without keys builds the TabOptions once and keeps the painter captured on
            // that first call.
            return remember {
                TabOptions(
                    index = 1u,
                    title = "Payments",
                    icon = icon
                )
            }
        }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun Content() {
        // getScreenModel resolves the view model through Koin and scopes it to this screen, so
        // recomposition reuses the same instance.
        val viewModel = getScreenModel<TransactionsViewModel>()
        val state by viewModel.state.collectAsState()

        // A constant key runs the fetch once when Content enters composition rather than on every
        // recomposition.
        LaunchedEffect(true) {
            viewModel.fetchTransactions()
        }

        Scaffold(
            topBar = TransactionsScreenSingletons.toolbar
        ) {
            Box(
                modifier = Modifier.fillMaxSize().padding(it)
            ) {
                when {
                    state.isLoading -> CircularProgressIndicator(Modifier.align(Alignment.Center))

                    // Loading states are caught by the branch above, so only a finished load with
                    // an empty map, such as {}, reaches the empty state.
                    !state.isLoading && state.transactions.isEmpty() -> {
                        EmptyState(
                            modifier = Modifier.align(Alignment.Center),
                            title = "Contributions",
                            message = "No contributions added yet"
                        )
                    }

                    else -> Transactions(state.transactions)
                }
            }
        }
    }

    @Composable
    fun Transactions(transactions: Map<String, List<Transaction>>) {
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(16.dp)
        ) {
            // One grouped item per contribution key
            transactions.keys.forEach { date ->
                item {
                    // Keys come from the same map, so the lookup finds a list and the emptyList
                    // fallback only satisfies the nullable get.
                    GroupedPayments(date, transactions[date] ?: emptyList())
                }
            }
        }
    }
}
