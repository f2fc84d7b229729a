/*
 * Shows a navigation tab that lists members fetched through MembersViewModel, as a loading
 * spinner, an empty-state message or a list sorted by role. Content starts one fetch, passing a
 * flag derived from the session user, then redraws from the model's state flow. MembersList sorts
 * the members and lays them out lazily, and Member draws each row. Taps on a row or on the add
 * button go to the two constructor callbacks, so the caller decides where to navigate.
 */
package com.lanrevo.common.presentation.views.members

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Diversity3
import androidx.compose.material.icons.rounded.Info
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.koin.getScreenModel
import cafe.adriel.voyager.navigator.tab.Tab
import cafe.adriel.voyager.navigator.tab.TabOptions
import com.lanrevo.common.data.models.User
import com.lanrevo.common.presentation.components.EmptyState
import com.lanrevo.common.presentation.components.SquareUserAvatar
import com.lanrevo.common.utils.SessionManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MembersScreen(
    private val onViewMemberClicked: (memberId: Int) -> Unit,
    private val onAddMemberClicked: () -> Unit
) : Tab, KoinComponent {
    /**
     * Resolved lazily from Koin on first access. It is read both when choosing the fetch flag and
     * when deciding whether to show the add button.
     */
    private val sessionManager: SessionManager by inject()

    override val options: TabOptions
        @Composable
        get() {
            // Created outside remember because rememberVectorPainter is composable and cannot run
            // inside remember's non-composable lambda; the remembered TabOptions keeps the painter
            // from the first composition.
            val icon = rememberVectorPainter(Icons.Rounded.Diversity3)

            return remember {
                TabOptions(
                    index = 2u,
                    title = "Members",
                    icon = icon,
                )
            }
        }

    @Composable
    override fun Content() {
        val screenModel = getScreenModel<MembersViewModel>()
        val state by screenModel.state.collectAsState()

        // Keyed on a constant, so the fetch runs once each time Content enters composition, not on
        // recomposition. The argument is true for a non-admin user and also when no user is
        // stored: with a null user, null != true gives true. Only a user whose isAdmin() returns
        // true yields false.
        LaunchedEffect(true) {
            // Fetch members
            screenModel.fetchMembers(sessionManager.getUser()?.isAdmin() != true)
        }

        Scaffold(
            topBar = { },
            floatingActionButton = {
                if (sessionManager.getUser()?.canAddMember == true) {
                    // Shown only when canAddMember is exactly true, so a missing session user
                    // hides it. The session is read during composition rather than observed, so a
                    // change appears only after this slot recomposes.
                    FloatingActionButton(onClick = onAddMemberClicked, shape = CircleShape) {
                        Icon(imageVector = Icons.Rounded.Add, contentDescription = "Add Member")
                    }
                }
            }
        ) { padding ->
            Box(modifier = Modifier
                .fillMaxSize()
                .padding(padding), contentAlignment = Alignment.TopStart) {
                // Branches are checked in order and the first match wins. While loading is true
                // the spinner replaces the list even if members are already present.
                when {
                    state.isLoading -> {
                        // Loading indicator
                        CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                    }
                    // Reached only when loading has finished, and the placeholder is centred in
                    // the box.
                    !state.isLoading && state.members.isEmpty() -> {
                        // Empty state
                        EmptyState(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .padding(horizontal = 20.dp)
                                .align(Alignment.Center),
                            title = "No Members",
                            message = "No members added yet"
                        )
                    }
                    else -> MembersList(state.members)
                }
            }
        }
    }

    @Composable
    fun MembersList(members: List<User>) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp)
        ) {
            // The sort runs inside the LazyColumn content lambda, so it repeats whenever that
            // lambda re-executes. sortedBy is stable: roleIndex values 2, 0, 2 put the 0 first,
            // then the two 2s in their original order.
            val sortedMembers = members.sortedBy { it.roleIndex }
            // No key is given, so rows are identified by their position in the sorted list.
            items(sortedMembers) { member ->
                Member(member)
            }
        }
    }

    @Composable
    fun Member(member: User) {
        // clickable comes before padding, so the touch area includes the vertical padding. A tap
        // passes member.id to the row callback.
        Row(
            modifier = Modifier
                .clickable { onViewMemberClicked.invoke(member.id) }
                .padding(vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Avatar
            SquareUserAvatar(70.dp, member.fullName, member.avatarUrl)

            // Details
            Spacer(modifier = Modifier.width(16.dp))
            Column {
                Row(verticalAlignment = Alignment.Bottom) {
                    // weight(1f) gives the name all width left after the role text, which keeps
                    // its natural width at the row's end.
                    Text(
                        text = member.fullName,
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colorScheme.onBackground,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )

                    Text(
                        text = member.displayRole,
                        color = MaterialTheme.colorScheme.onBackground,
                        fontSize = 15.sp
                    )
                }

                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column (modifier = Modifier.weight(1f)) {
                        // A "+" is prefixed to the stored phone number, and dateJoined is shown
                        // unformatted.
                        Text(text = "+${member.phoneNumber}", color = MaterialTheme.colorScheme.onBackground)
                        Text(text = "Joined: ${member.dateJoined}", color = MaterialTheme.colorScheme.onBackground)
                    }

                    // Without an outstanding balance no icon is drawn, and the weighted column
                    // takes the whole row.
                    if (member.hasOutstandingBalance) {
                        Icon(
                            imageVector = Icons.Rounded.Info,
                            contentDescription = "Outstanding",
                            tint = Color.Red
                        )
                    }
                }
            }
        }
    }
}
