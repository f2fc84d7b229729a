/*
 * Shows a full-screen page with a back toolbar and a block of text taken from the session's app
 * config under the MANIFESTO key. Content lays out a Scaffold whose body is padded by the
 * scaffold's insets and hosts Details, which reads the text and draws it with enlarged line
 * spacing.
 */
package com.lanrevo.common.presentation.views.info

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import com.lanrevo.common.data.models.AppConfig
import com.lanrevo.common.presentation.components.Toolbar
import com.lanrevo.common.utils.SessionManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class HandBookScreen : Screen, KoinComponent {

    /**
     * Resolved lazily through Koin on first access, so a SessionManager must be registered before
     * Details composes.
     */
    private val sessionManager: SessionManager by inject()

    @Composable
    override fun Content() {
        // Null outside a Voyager navigator, in which case back does nothing.
        val navigator = LocalNavigator.current

        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                Toolbar(
                    title = "Hand Book",
                    onBackPressed = { navigator?.pop() }
                )
            },
            content = { padding ->
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding),
                    contentAlignment = Alignment.TopStart
                ) {
                    Details()
                }
            }
        )
    }

    @Composable
    fun Details() {
        // A missing config value falls back to empty text instead of failing.
        val manifest = sessionManager.getAppConfig(AppConfig.MANIFESTO) ?: ""
        // Keeps the inherited style and overrides only spacing: at a 16sp font, 2.5em gives 40sp
        // lines, centred and untrimmed.
        val customTextStyle = LocalTextStyle.current.merge(
            TextStyle(
                lineHeight = 2.5.em,
                lineHeightStyle = LineHeightStyle(
                    alignment = LineHeightStyle.Alignment.Center,
                    trim = LineHeightStyle.Trim.None
                )
            )
        )

        Text(
            modifier = Modifier.padding(16.dp),
            text = manifest,
            style = customTextStyle
        )
    }
}
