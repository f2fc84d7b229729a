/*
 * Shows a form for adding a member and reports the outcome in dialogs. The screen model supplies
 * field error flags and a loading flag through its state flow, and separate error and success
 * flags that the screen watches. When either flag turns true, a dialog opens, and its visibility
 * is held in local remembered state. The form keeps the four typed values to itself and passes
 * them to the screen model as one request when Add is pressed. Dismissing the success dialog
 * leaves the screen.
 */
package com.lanrevo.common.presentation.views.members

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.koin.getScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator

import com.lanrevo.common.data.request.AddMemberRequest
import com.lanrevo.common.presentation.components.DefaultButton
import com.lanrevo.common.presentation.components.MessageDialog
import com.lanrevo.common.presentation.components.TextInput
import com.lanrevo.common.presentation.components.Toolbar
import com.lanrevo.common.presentation.views.members.state.AddMemberState

class AddMemberScreen : Screen {

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.current
        val screenModel = getScreenModel<AddMemberViewModel>()
        // collectAsState recomposes the screen whenever the model's state changes, so error
        // highlights and the loading flag stay current.
        val state by screenModel.state.collectAsState()

        // Dialog visibility is kept apart from the model's flags, so closing a dialog hides it
        // without touching the model.
        var showAddMemberError by remember { mutableStateOf(false) }
        var showAddMemberSuccess by remember { mutableStateOf(false) }

        // Keyed on the flag, so the effect reruns only when the flag's value changes. If the flag
        // stays true after the user closes the dialog, the key is unchanged and the dialog does
        // not reopen.
        LaunchedEffect(screenModel.isAddMemberError) {
            if (screenModel.isAddMemberError) {
                showAddMemberError = true
            }
        }

        // Same pattern as the error flag: a false value does nothing, and a true value opens the
        // success dialog once per change.
        LaunchedEffect(screenModel.isAddMemberSuccess) {
            if (screenModel.isAddMemberSuccess) {
                showAddMemberSuccess = true
            }
        }

        if (showAddMemberError) {
            MessageDialog(
                title = "Error",
                message = "Something went wrong. Please try again",
                onDismiss = { showAddMemberError = false },
            )
        }

        // Closing this dialog also pops the screen. When navigator is null, the safe call skips
        // the pop and the form stays shown.
        if (showAddMemberSuccess) {
            MessageDialog(
                title = "Success",
                message = "New Member added successfully",
                onDismiss = {
                    showAddMemberSuccess = false
                    navigator?.pop()
                },
            )
        }

        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                Toolbar(title = "Add Member") {
                    // The back action pops without calling addMember, so nothing typed is
                    // submitted.
                    navigator?.pop()
                }
            },
        ) { paddingValues ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
            ) {
                // Every Add press goes straight to addMember. This screen does no validation
                // itself; problems come back as the field error flags in state.
                DetailsForm(state, callback = {
                    screenModel.addMember(it)
                })
            }
        }
    }

    @Composable
    fun DetailsForm(
        state: AddMemberState,
        callback: (AddMemberRequest) -> Unit,
    ) {
        // Field text lives only in this composable. The screen model sees it only inside the
        // request built on Add.
        var firstName by remember { mutableStateOf("") }
        var lastName by remember { mutableStateOf("") }
        var email by remember { mutableStateOf("") }
        var phoneNumber by remember { mutableStateOf("") }

        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // TextInput gets no value argument here. It only reports edits through onInputChanged,
            // and isError comes from the model's validation.
            TextInput(
                modifier = Modifier.fillMaxWidth(),
                label = "First Name",
                isError = state.isFirstNameError,
                onInputChanged = {
                    firstName = it
                },
            )

            Spacer(modifier = Modifier.height(16.dp))

            TextInput(
                modifier = Modifier.fillMaxWidth(),
                label = "Last Name",
                isError = state.isLastNameError,
                onInputChanged = {
                    lastName = it
                },
            )

            Spacer(modifier = Modifier.height(16.dp))

            TextInput(
                modifier = Modifier.fillMaxWidth(),
                label = "Email",
                isError = state.isEmailError,
                onInputChanged = {
                    email = it
                },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            )

            Spacer(modifier = Modifier.height(16.dp))

            // The number keyboard only changes the on-screen keys. Nothing here filters the text,
            // so it reaches the request as typed.
            TextInput(
                modifier = Modifier.fillMaxWidth(),
                label = "Phone Number",
                isError = state.isPhoneNumberError,
                onInputChanged = {
                    phoneNumber = it
                },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            )

            // Inside a Column, weight(1f) takes all leftover height, which pushes the Add button
            // to the bottom.
            Spacer(modifier = Modifier.weight(1f))

            // On click, the current four strings are packed into a single request. A field that
            // was never edited is sent as an empty string.
            DefaultButton(
                modifier = Modifier.fillMaxWidth(),
                label = "Add",
                isLoading = state.isAddingMember,
                onClick = {
                    callback(
                        AddMemberRequest(
                            firstName = firstName,
                            lastName = lastName,
                            email = email,
                            phoneNumber = phoneNumber,
                        ),
                    )
                },
            )

            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}
