/*
 * Builds the logged-in home screen: a tab navigator whose bottom navigation bar holds dashboard,
 * transactions, members and account tabs, with the current tab's content drawn above it. The tab
 * screens get callbacks that push detail screens onto the outer navigator taken from
 * LocalNavigator, so those screens are shown in place of the whole home screen, bar included. Each
 * bar item marks itself selected by comparing tab keys, and switches the tab navigator when
 * clicked.
 */
package com.lanrevo.common.presentation.views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.tab.CurrentTab
import cafe.adriel.voyager.navigator.tab.LocalTabNavigator
import cafe.adriel.voyager.navigator.tab.Tab
import cafe.adriel.voyager.navigator.tab.TabNavigator
import com.lanrevo.common.presentation.views.account.AccountScreen
import com.lanrevo.common.presentation.views.account.ChangePasswordScreen
import com.lanrevo.common.presentation.views.auth.LoginScreen
import com.lanrevo.common.presentation.views.dashboard.DashboardScreen
import com.lanrevo.common.presentation.views.info.HandBookScreen
import com.lanrevo.common.presentation.views.info.WebViewScreen
import com.lanrevo.common.presentation.views.members.AddMemberScreen
import com.lanrevo.common.presentation.views.members.MembersScreen
import com.lanrevo.common.presentation.views.payments.DepositScreen
import com.lanrevo.common.presentation.views.payments.MemberDepositsScreen
import com.lanrevo.common.presentation.views.payments.TransactionsScreen

class HomeScreen : Screen {

    @Composable
    override fun Content() {
        // The outer navigator that holds this screen; it is nullable, so every callback uses ?.
        // and does nothing when no navigator is provided.
        val mainNavigator = LocalNavigator.current
        // One instance serves as both the start tab and the first bar item, so their keys match
        // and the dashboard item shows as selected at start.
        val dashboardScreen = DashboardScreen { mainNavigator?.push(DepositScreen()) }
        TabNavigator(
            tab = dashboardScreen
        ) {
            // The Scaffold's padding values keep the tab content clear of the bottom bar.
            Scaffold(
                bottomBar = {
                    NavigationBar(
                        containerColor = MaterialTheme.colorScheme.background,
                        contentColor = MaterialTheme.colorScheme.background,
                        tonalElevation = 0.dp,
                        windowInsets = WindowInsets(0.dp, 0.dp, 0.dp, 0.dp)
                    ) {
                        // Bar items appear left to right in call order.
                        TabNavigationItem(dashboardScreen)
                        TabNavigationItem(TransactionsScreen())
                        TabNavigationItem(MembersScreen(
                            onViewMemberClicked = { mainNavigator?.push(MemberDepositsScreen(it)) },
                            onAddMemberClicked = { mainNavigator?.push(AddMemberScreen()) }
                        ))
                        // Logout uses replaceAll, which leaves LoginScreen as the only screen on
                        // the outer stack, so going back cannot return to the home screen.
                        TabNavigationItem(AccountScreen(
                            onHandBookClicked = { mainNavigator?.push(HandBookScreen()) },
                            onViewStatementsClicked = { mainNavigator?.push(MemberDepositsScreen(it)) },
                            onChangePasswordClicked = { mainNavigator?.push(ChangePasswordScreen()) },
                            onOpenUrlClicked = { title, url -> mainNavigator?.push(WebViewScreen(title, url)) },
                            onLogout = { mainNavigator?.replaceAll(LoginScreen()) }
                        ))
                    }
                }
            ) { paddingValues ->
                Box(modifier = Modifier.padding(paddingValues)) { CurrentTab() }
            }
        }
    }

    /**
     * Must be called inside a TabNavigator, since it reads LocalTabNavigator. The icon is drawn
     * only when the tab gives one, and the label always uses the tab's title.
     */
    @Composable
    fun RowScope.TabNavigationItem(tab: Tab) {
        val tabNavigator = LocalTabNavigator.current
        // Selection compares keys rather than instances, so a tab recreated on recomposition still
        // shows as selected.
        NavigationBarItem(
            selected = tabNavigator.current.key == tab.key,
            onClick = { tabNavigator.current = tab },
            icon = {
                tab.options.icon?.let { Icon(painter = it, contentDescription = tab.options.title) }
            },
            label = { Text(tab.options.title) },
        )
    }
}
