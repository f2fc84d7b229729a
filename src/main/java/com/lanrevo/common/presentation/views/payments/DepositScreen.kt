/*
 * Compose screen for recording a deposit for selected members. On first composition it asks the
 * view model for members and payment periods, then renders from the view model's collected state.
 * The screen holds the period, amount and dialog flags as remembered MutableState and passes them
 * down to the header and submit items, which can read and change them. Error and success flags
 * from the view model open MessageDialogs over the Scaffold. The body is a lazy list: a period and
 * amount header, then a loading placeholder, an empty placeholder or one row per member, then a
 * submit item.
 */
package com.lanrevo.common.presentation.views.payments

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckBox
import androidx.compose.material.icons.rounded.CheckBoxOutlineBlank
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.koin.getScreenModel
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import com.lanrevo.common.core.PlatformUtils
import com.lanrevo.common.data.models.AppConfig
import com.lanrevo.common.data.models.Option
import com.lanrevo.common.presentation.components.MessageDialog
import com.lanrevo.common.presentation.views.payments.state.DepositScreenState
import com.lanrevo.common.presentation.views.payments.viewmodels.DepositViewModel
import com.lanrevo.common.utils.SessionManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DepositScreen : Screen, KoinComponent {

    /**
     * Koin's inject() is a lazy delegate, so the SessionManager is resolved on first use inside
     * Content.
     */
    private val sessionManager: SessionManager by inject()
    val platformUtils: PlatformUtils by inject()

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.current

        val depositViewModel = getScreenModel<DepositViewModel>()
        val depositState by depositViewModel.state.collectAsState()

        // Falls back to "4000" only when the config lookup returns null; the same value seeds
        // amount and is also handed to the header item.
        val defaultAmount = sessionManager.getAppConfig(AppConfig.CONTRIBUTION_AMOUNT) ?: "4000"

        // remember without a key computes these values once per composition entry, so amount keeps
        // its first defaultAmount even if the config later returns something else.
        val period = remember { mutableStateOf("") }
        val amount = remember { mutableStateOf(defaultAmount) }
        val showDepositError = remember { mutableStateOf(false) }
        val showDepositSuccess = remember { mutableStateOf(false) }

        // A constant key makes this run once when the screen enters composition and not on
        // recomposition; members are requested before periods.
        LaunchedEffect(true) {
            // A missing user counts as non-admin. Non-admins fetch with shouldFilter = true and
            // admins with shouldFilter = false.
            val isAdmin = sessionManager.getUser()?.isAdmin() == true
            depositViewModel.fetchMembers(shouldFilter = !isAdmin)
            depositViewModel.fetchPaymentPeriods()
        }

        // Keyed on the view model's flag, so the effect relaunches whenever that flag changes. It
        // only ever sets showDepositError to true and never clears it.
        LaunchedEffect(depositViewModel.isDepositError) {
            if (depositViewModel.isDepositError) {
                showDepositError.value = true
            }
        }

        LaunchedEffect(depositViewModel.isDepositSuccess, block = DepositSuccessEffect(depositViewModel, showDepositSuccess))

        // Both dialogs are composed before the Scaffold in the same Content, so they show on top
        // of the screen while their flag is true.
        if (showDepositError.value) {
            MessageDialog(
                title = "Deposit Error",
                message = "Something went wrong. Unable to make deposit",
                onDismiss = DepositErrorDismiss(showDepositError)
            )
        }

        if (showDepositSuccess.value) {
            MessageDialog(
                title = "Success",
                message = "KES ${depositState.amountDeposited} deposited successfully",
                onDismiss = DepositSuccessDismiss(navigator, showDepositSuccess)
            )
        }

        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = { DepositTopBar(navigator) },
            content = { paddingValues ->
                DepositBody(paddingValues, period, defaultAmount, amount, depositState, depositViewModel = depositViewModel)
            }
        )
    }

    @Composable
    fun DepositTopBar(navigator: Navigator?) {
        DepositToolbarContent(navigator)()
    }

    @Composable
    fun DepositBody(
        paddingValues: PaddingValues,
        period: MutableState<String>,
        defaultAmount: String,
        amount: MutableState<String>,
        depositState: DepositScreenState,
        depositViewModel: DepositViewModel
    ) {
        // rememberUpdatedState lets lambdas in the header and submit items read the latest
        // depositState through state.value without capturing a stale snapshot.
        val state = rememberUpdatedState(depositState)
        LazyColumn(modifier = Modifier.fillMaxSize().padding(paddingValues).padding(horizontal = 16.dp)) {
            item { DepositPeriodAndAmountItem(period, defaultAmount, amount, state)(this) }
            when {
                depositState.isLoadingMembers -> item(content = DepositScreenSingletons.loadingMembers)
                depositState.members.isEmpty() -> item(content = DepositScreenSingletons.noMembersFound)
                else -> items(depositState.members.size, contentType = ItemContentTypeAt(NullContentType(), depositState.members)) {
                    // it is the row index, from 0 to members.size - 1.
                    val option = depositState.members[it]
                    MemberItem(option, DepositMemberToggle(depositViewModel, option))
                }
            }
            // The submit item comes after every member row and gets the same period and amount
            // holders as the header.
            item { DepositSubmitItem(state, this@DepositScreen, depositViewModel, period, amount)(this) }
        }
    }

    /**
     * The whole row is clickable. The name takes the remaining width through weight(1f), and the
     * checkbox icon reflects option.isSelected, so the tick changes only when the state supplies
     * an updated Option.
     */
    @Composable
    fun MemberItem(option: Option, onSelect: () -> Unit) {
        Row (
            modifier = Modifier
                .clickable { onSelect() }
                .fillMaxWidth()
                .padding(vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = option.name,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 16.sp
            )
            Icon(
                imageVector = if (option.isSelected) Icons.Rounded.CheckBox else Icons.Rounded.CheckBoxOutlineBlank,
                contentDescription = "CheckBox",
                tint = MaterialTheme.colorScheme.primary
            )
        }
    }
}
