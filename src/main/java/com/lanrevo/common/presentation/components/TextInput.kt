/*
 * Three Compose text inputs, each keeping its own text in remembered state and passing every
 * change to the caller through a callback, while the caller controls only error display and a few
 * options. TextInput is a plain single-line field seeded from a starting value. PasswordInput
 * masks its text and lets the user toggle visibility. DropdownTextField shows a field the user
 * cannot type into and fills it from a menu of options.
 */
package com.lanrevo.common.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.rounded.Visibility
import androidx.compose.material.icons.rounded.VisibilityOff
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Single-line field whose error hint depends on whether the current text is empty; readOnly stops
 * edits but keeps the field focusable.
 */
@Composable
fun TextInput(
    modifier: Modifier,
    label: String,
    default: String = "",
    isError: Boolean = false,
    isViewOnly: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    onInputChanged: (String) -> Unit
) {
    // Seeded from default only on first composition; remember has no key, so a later change to
    // default does not replace the text already held.
    val valueState = remember {
        mutableStateOf(default)
    }

    // The local state is updated before onInputChanged runs, so the field shows the edit even if
    // the caller ignores it.
    TextField(
        modifier = modifier,
        value = valueState.value,
        onValueChange = {
            valueState.value = it
            onInputChanged(it)
        },
        readOnly = isViewOnly,
        label = { Text(text = label) },
        trailingIcon = {
            if (isError) {
                // The trailing slot stays empty unless isError is true.
                Icon(imageVector = Icons.Filled.Error, "error",
                    tint = MaterialTheme.colorScheme.error)
            }
        },
        colors = TextFieldDefaults.colors(
            focusedContainerColor = MaterialTheme.colorScheme.surface,
            unfocusedContainerColor = MaterialTheme.colorScheme.surface
        ),
        keyboardOptions = keyboardOptions,
        singleLine = true,
        supportingText = {
            if (isError) {
                // With label "Email" and empty text this shows "Please enter valid email"; any
                // non-empty text shows "Invalid Input" instead.
                Text(
                    text = if (valueState.value.isEmpty()) "Please enter valid ${label.lowercase()}" else "Invalid Input",
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.error
                )
            }
        }
    )
}

/**
 * Password field that always starts empty, fixes the keyboard type to password and shows the
 * caller's errorMessage unchanged.
 */
@Composable
fun PasswordInput(
    modifier: Modifier,
    label: String = "Password",
    isError: Boolean = false,
    errorMessage: String = "Incorrect Password",
    onInputChanged: (String) -> Unit
) {
    // Unlike TextInput, there is no starting value; a caller that needs the text must capture it
    // from onInputChanged.
    val passwordState = remember { mutableStateOf("") }
    // Starts false, so the text is masked until the user taps the eye button.
    val passwordVisibility = remember { mutableStateOf(false) }
    // Recomputed on each recomposition, so flipping passwordVisibility switches masking
    // immediately without touching the stored text.
    val visualTransformation =
        if (passwordVisibility.value) VisualTransformation.None else PasswordVisualTransformation()

    TextField(
        modifier = modifier,
        value = passwordState.value,
        onValueChange = {
            passwordState.value = it
            onInputChanged(it)
        },
        label = { Text(text = label) },
        colors = TextFieldDefaults.colors(
            focusedContainerColor = MaterialTheme.colorScheme.surface,
            unfocusedContainerColor = MaterialTheme.colorScheme.surface
        ),
        trailingIcon = {
            val imageVector =
                if (passwordVisibility.value) Icons.Rounded.Visibility else Icons.Rounded.VisibilityOff
            val description = if (passwordVisibility.value) "Hide password" else "Show password"
            IconButton(onClick = { passwordVisibility.value = !passwordVisibility.value }) {
                // The description names what the button will do next: while the text is visible it
                // reads "Hide password".
                Icon(imageVector = imageVector, description)
            }
        },
        visualTransformation = visualTransformation,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        singleLine = true,
        supportingText = {
            if (isError) {
                Text(
                    text = errorMessage,
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.error
                )
            }
        }
    )
}

/**
 * Picker with a fixed "Period" label whose value changes only through the menu, never by typing.
 */
@Composable
fun DropdownTextField(
    modifier: Modifier = Modifier,
    isError: Boolean = false,
    options: List<String>,
    onOptionSelected: (String) -> Unit
) {
    // Empty until an option is picked, so at first only the label shows.
    val valueState = remember { mutableStateOf("") }
    val expanded = remember { mutableStateOf(false) }

    // The menu is placed relative to this Box, so it opens at the field rather than elsewhere on
    // screen.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // The field is disabled so that taps go to the clickable modifier, which opens the menu
        TextField(
            value = valueState.value,
            onValueChange = { valueState.value = it },
            enabled = false,
            singleLine = true,
            readOnly = true,
            label = { Text(text = "Period") },
            trailingIcon = {
                Icon(
                    imageVector = Icons.Default.ArrowDropDown,
                    contentDescription = "dates dropdown"
                )
            },
            colors = TextFieldDefaults.colors(
                focusedContainerColor = MaterialTheme.colorScheme.surface,
                unfocusedContainerColor = MaterialTheme.colorScheme.surface,
                disabledContainerColor = MaterialTheme.colorScheme.surface,
                disabledTextColor = MaterialTheme.colorScheme.onSurface,
                disabledPlaceholderColor = MaterialTheme.colorScheme.onSurfaceVariant,
                disabledLabelColor = MaterialTheme.colorScheme.onSurfaceVariant
            ),
            supportingText = {
                if (isError) {
                    // Shown whenever isError is true, even if an option has already been chosen.
                    Text(
                        text = "Please select period",
                        modifier = Modifier.fillMaxWidth(),
                        color = MaterialTheme.colorScheme.error
                    )
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .clickable { expanded.value = true }
        )

        // Dismissing by tapping outside or pressing back closes the menu without changing the
        // selection or calling onOptionSelected.
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false },
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background)
        ) {
            // One item per option in list order; an empty list opens an empty menu, and duplicate
            // strings give separate items that select the same value.
            options.forEach {
                // A tap stores the option, closes the menu, then notifies the caller, so the field
                // already shows the choice when onOptionSelected runs.
                DropdownMenuItem(text = {
                    Text(text = it, color = MaterialTheme.colorScheme.onBackground)
                }, onClick = {
                    valueState.value = it
                    expanded.value = false
                    onOptionSelected(it)
                })
            }
        }
    }
}
