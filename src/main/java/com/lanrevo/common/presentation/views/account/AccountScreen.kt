/*
 * Builds the Account tab of a Voyager tab navigator: a scrolling page with the signed-in user's
 * avatar, name and email, then menu rows that hand every navigation back to the caller through
 * constructor callbacks. The user record comes from a SessionManager injected through Koin, while
 * logout goes through an AccountViewModel obtained as a screen model. Two local flags drive a
 * confirmation dialog and an error dialog. Confirming calls logout on the view model, and launched
 * effects watch its isLoggedOut and isLogoutError values to either call onLogout or raise the
 * error dialog.
 */
package com.lanrevo.common.presentation.views.account

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Book
import androidx.compose.material.icons.rounded.ExitToApp
import androidx.compose.material.icons.rounded.Key
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.ViewTimeline
import androidx.compose.material.icons.rounded.Warning
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.koin.getScreenModel
import cafe.adriel.voyager.navigator.tab.Tab
import cafe.adriel.voyager.navigator.tab.TabOptions
import com.lanrevo.common.presentation.components.ActionDialog
import com.lanrevo.common.presentation.components.MessageDialog
import com.lanrevo.common.presentation.components.UserAvatar
import com.lanrevo.common.utils.SessionManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The screen navigates nowhere itself; each menu row only invokes one of these callbacks, and
 * onLogout fires only once the view model reports a completed logout.
 */
class AccountScreen(
    val onHandBookClicked: () -> Unit,
    val onViewStatementsClicked: (Int) -> Unit,
    val onChangePasswordClicked: () -> Unit,
    val onOpenUrlClicked: (title: String, url: String) -> Unit,
    val onLogout: () -> Unit,
): Tab, KoinComponent {

    /**
     * Resolved lazily by Koin on first access, so the session is not read until the tab composes.
     */
    private val sessionManager: SessionManager by inject()

    /**
     * The painter has to be created inside composition, and remember without keys then caches the
     * TabOptions for as long as this composition lives.
     */
    override val options: TabOptions
        @Composable
        get() {
            val icon = rememberVectorPainter(Icons.Rounded.Person)

            return remember {
                TabOptions(
                    index = 3u,
                    title = "Account",
                    icon = icon
                )
            }
        }

    @Composable
    override fun Content() {
        // Scoped to this screen, so the same view model and its logout state survive
        // recomposition.
        val viewModel: AccountViewModel = getScreenModel()

        // Both flags are plain remembered UI state and reset to false whenever the tab leaves
        // composition.
        var showLogoutPrompt by remember { mutableStateOf(value = false) }
        var showLogoutError by remember { mutableStateOf(value = false) }

        if (showLogoutError) {
            // Dismissing clears only the local flag; the view model's isLogoutError keeps its
            // value.
            MessageDialog("Error", "Unable to log out. Please try again") {
                showLogoutError = false
            }
        }

        if (showLogoutPrompt) {
            ActionDialog(
                title = "Log Out",
                message = "Are you sure you want to log out?",
                positiveText = "Yes",
                positive = {
                    showLogoutPrompt = false
                    viewModel.logout()
                },
                dismiss = { showLogoutPrompt = false }
            )
        }

        // Keyed on isLoggedOut, the effect reruns only when that value changes, and the initial
        // false value does nothing.
        LaunchedEffect(viewModel.isLoggedOut) {
            if (viewModel.isLoggedOut) {
                onLogout()
            }
        }

        // Copies the error flag into local state so the dialog can be closed without touching the
        // view model; since the effect reruns only on change, the dialog reopens only when
        // isLogoutError goes from false to true again.
        LaunchedEffect(viewModel.isLogoutError) {
            showLogoutError = viewModel.isLogoutError
        }

        Scaffold(topBar = accountToolbar) { paddingValues ->

            Box(modifier = Modifier.padding(paddingValues)) {

                LazyColumn(modifier = Modifier.padding(16.dp)) {
                    item { UserSummary() }
                    item { Menu(Icons.Rounded.Book, "Hand Book", "Read group manifesto", onClick = onHandBookClicked) }
                    item {
                        Menu(Icons.Rounded.ViewTimeline, "Statements", "Explore summary of your transactions",
                            onClick = {
                                onViewStatementsClicked(sessionManager.getUser()?.id ?: -1)
                            })
                    }
                    item {
                        Menu(Icons.Rounded.Warning, "Privacy", "Review privacy policy",
                            onClick = {
                                onOpenUrlClicked("Privacy Policy", "https://app.example/privacy")
                            })
                    }
                    item { Menu(Icons.Rounded.Key, "Change Password", "Update your login credentials", onClick = onChangePasswordClicked) }
                    // Last row: it has no description and no divider, and it only opens the
                    // confirmation prompt rather than logging out directly.
                    item { Menu(Icons.Rounded.ExitToApp, "Log Out", divider = false, onClick = { showLogoutPrompt = true }) }
                }
            }
        }
    }

    @Composable
    fun UserSummary() {
        // The session is read on every composition of this summary; a missing user shows empty
        // name, email and avatar values.
        val user = sessionManager.getUser()

        Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            UserAvatar(100.dp, 75.dp, user?.fullName ?: "", user?.avatarUrl ?: "")
            Spacer(modifier = Modifier.height(10.dp))
            Text(text = user?.fullName ?: "", fontSize = 20.sp, fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onBackground)
            Spacer(modifier = Modifier.height(5.dp))
            Text(text = user?.email ?: "", color = MaterialTheme.colorScheme.onBackground)
            Spacer(modifier = Modifier.height(25.dp))
        }
    }

    @Composable
    fun Menu(icon: ImageVector, title: String, description: String? = null, divider: Boolean = true, onClick: () -> Unit) {
        Row(modifier = Modifier
            .clickable(onClick = onClick)
            .fillMaxWidth()
            .padding(vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, contentDescription = title, modifier = Modifier.size(30.dp),
                tint = MaterialTheme.colorScheme.onBackground)
            Spacer(modifier = Modifier.width(16.dp))
            Column(horizontalAlignment = Alignment.Start) {
                Text(text = title, fontSize = 15.sp, fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onBackground)
                // A null description skips the line entirely, while an empty string still renders
                // an empty Text.
                description?.run {
                    Text(text = this, modifier = Modifier.alpha(0.7f), fontSize = 13.sp,
                        color = MaterialTheme.colorScheme.onBackground)
                }
                if (divider) {
                    Spacer(modifier = Modifier.height(16.dp))
                    Divider(modifier = Modifier.fillMaxWidth().alpha(0.6f), thickness = 0.5.dp,
                        color = MaterialTheme.colorScheme.onBackground)
                }
            }
        }
    }
}
