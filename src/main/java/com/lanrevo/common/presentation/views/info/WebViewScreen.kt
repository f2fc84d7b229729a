/*
 * A Voyager screen with a toolbar above an Android WebView that fills the rest of the space and
 * loads the given URL. The toolbar's back action pops the navigator.
 */
package com.lanrevo.common.presentation.views.info

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import com.lanrevo.common.presentation.components.Toolbar

class WebViewScreen(val title: String, val url: String) : Screen {

    @Composable
    override fun Content() {
        // This is null when there is no navigator, hence the safe call on pop.
        val navigator = LocalNavigator.current

        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = { Toolbar(title = title, onBackPressed = { navigator?.pop() }) }
        ) { padding ->
            AndroidView(
                modifier = Modifier.fillMaxSize().padding(padding),
                factory = { context ->
                    WebView(context).apply {
                        // A plain WebViewClient keeps followed links inside this WebView rather
                        // than handing them to an outside browser.
                        webViewClient = WebViewClient()
                        // The factory runs only when the view is created, so the page loads once
                        // and not on every recomposition.
                        loadUrl(this@WebViewScreen.url)
                    }
                }
            )
        }
    }
}
