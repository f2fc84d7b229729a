package com.lanrevo.common

import androidx.startup.InitializationProvider
import org.junit.rules.ExternalResource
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
    private var process: Process? = null

    public override fun before() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.lanrevo.common.androidx-startup")
        val port = URI(InvestusConfig.SUPABASE_URL).port
        process = ProcessBuilder("python3", File("stubs/backend.py").absolutePath, port.toString())
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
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

    public override fun after() {
        process?.destroy()
        process?.waitFor()
        stopKoin()
    }
}
