/*
 * JUnit plumbing shared by the UI tests. AppRule starts a local backend process before each test
 * and, afterwards, stops it and clears the process-wide statics. App chains it outside the Compose
 * rule for MainActivity. The AppCompose extensions wait for a node found by text before acting on
 * it, so a test can be written as a plain sequence of clicks and typing.
 */
package com.lanrevo.common

import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.startup.InitializationProvider
import cafe.adriel.voyager.core.annotation.InternalVoyagerApi
import cafe.adriel.voyager.core.model.ScreenModelStore
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import java.io.File
import java.net.Socket
import java.net.URI

/**
 * Starts a fresh backend stand-in (stubs/backend.py) at InvestusConfig's port for each test, and the
 * manifest's androidx.startup provider, which Android creates at process start and Robolectric doesn't.
 */
class AppRule : ExternalResource() {
    /**
     * Set in before, and null until then.
     */
    private var process: Process? = null

    public override fun before() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.lanrevo.common.androidx-startup")
        val port = URI(InvestusConfig.SUPABASE_URL).port
        // With output sent to DISCARD nothing has to read it, so the child never stalls on a full
        // pipe.
        process = ProcessBuilder("python3", File("stubs/backend.py").absolutePath, port.toString())
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
        // Polls the port every 50 ms for up to 10 s. The first successful connect means the server
        // is listening, and passing the deadline fails the test through check.
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            try {
                Socket("127.0.0.1", port).close()
                return
            } catch (e: Exception) {
                check(System.currentTimeMillis() < deadline) { "backend stand-in did not start" }
                Thread.sleep(50)
            }
        }
    }

    /**
     * Tests also call this mid-test to take the backend down. waitFor lets the process exit before
     * the test goes on, and a second call after that has nothing left to do.
     */
    fun stopBackend() {
        process?.destroy()
        process?.waitFor()
    }

    public override fun after() {
        stopBackend()
        endProcess()
    }

    /** What ends with the app's process and Robolectric keeps in its statics: Koin, Voyager's screen models. */
    @OptIn(InternalVoyagerApi::class)
    fun endProcess() {
        // Robolectric keeps statics between tests in one JVM. Without this, the next startKoin
        // would throw because Koin is already started, and old screen models would be reused.
        stopKoin()
        ScreenModelStore.screenModels.clear()
    }
}

/** The app started from its launcher activity, against a fresh backend stand-in. */
class App {
    val backend = AppRule()
    val compose = createAndroidComposeRule<MainActivity>()
    /**
     * The backend is the outer rule, so it is listening before the activity launches and stops
     * only after the activity closes.
     */
    val rules: RuleChain = RuleChain.outerRule(backend).around(compose)
}

typealias AppCompose = AndroidComposeTestRule<*, MainActivity>

fun AppCompose.waitForText(text: String, substring: Boolean = false) = waitFor(hasText(text, substring))

/** Waits for a node; when none comes, fails with what the screen shows. */
fun AppCompose.waitFor(matcher: SemanticsMatcher) = try {
    // Polls for up to 15 s until at least one node matches.
    waitUntil(15_000) { onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
} catch (e: ComposeTimeoutException) {
    // The failure carries a dump of the whole semantics tree, so a missing node can be diagnosed
    // from the log.
    throw AssertionError("No ${matcher.description} on the screen:\n" + onAllNodes(isRoot()).printToString(Int.MAX_VALUE), e)
}

fun AppCompose.type(field: String, text: String) {
    waitFor(hasSetTextAction() and hasText(field))
    // onNode requires exactly one match, so a field label that appears twice fails here.
    onNode(hasSetTextAction() and hasText(field)).performTextInput(text)
}

fun AppCompose.click(text: String) {
    waitFor(hasClickAction() and hasText(text))
    onNode(hasClickAction() and hasText(text)).performClick()
}

fun AppCompose.signIn(email: String, password: String) {
    // The forgot-password link marks the sign-in screen as ready.
    waitForText("Forgot Password?")
    type("Email", email)
    type("Password", password)
    click("Sign In")
}

fun AppCompose.signInHome(email: String, password: String) {
    signIn(email, password)
    // The home greeting shows that sign-in finished.
    waitForText("Hello,")
}
