/*
 * Stand-in for supabase-kt 1.x, which no registry here serves: only the members the app calls.
 * It speaks the Supabase HTTP protocol to the server at supabaseUrl (here the backend stand-in,
 * stubs/backend.py) with a ktor client, and throws on any answer that is not 2xx.
 */
package io.github.jan.supabase

import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.http.takeFrom

interface SupabasePluginProvider<P : Any> {
    val key: String
    fun create(client: SupabaseClient): P
}

class SupabaseException(val status: Int, message: String) : Exception(message)

class SupabaseClient internal constructor(val supabaseUrl: String, val supabaseKey: String) {
    private val httpClient = HttpClient()
    internal val plugins = mutableMapOf<String, Any>()
    internal var accessToken: String? = null

    @Suppress("UNCHECKED_CAST")
    internal fun <P : Any> plugin(provider: SupabasePluginProvider<P>): P =
        plugins[provider.key] as? P ?: throw IllegalStateException("Plugin ${provider.key} is not installed")

    /** Sends one request to supabaseUrl/path and returns the body of a 2xx answer. */
    internal suspend fun send(
        method: HttpMethod,
        path: String,
        body: String? = null,
        query: List<Pair<String, String>> = emptyList(),
        headers: Headers = Headers.Empty,
        token: String? = accessToken
    ): String {
        val response = httpClient.request {
            this.method = method
            url {
                takeFrom("${supabaseUrl.trimEnd('/')}/$path")
                query.forEach { (name, value) -> parameters.append(name, value) }
            }
            header("apikey", supabaseKey)
            header("Authorization", "Bearer ${token ?: supabaseKey}")
            headers.forEach { name, values -> values.forEach { header(name, it) } }
            if (body != null) {
                if (!headers.contains("Content-Type")) contentType(ContentType.Application.Json)
                setBody(body)
            }
        }
        val text = response.bodyAsText()
        if (!response.status.isSuccess()) throw SupabaseException(response.status.value, text)
        return text
    }
}

class SupabaseClientBuilder {
    internal val providers = mutableListOf<SupabasePluginProvider<*>>()

    fun install(plugin: SupabasePluginProvider<*>) {
        providers += plugin
    }
}

fun createSupabaseClient(
    supabaseUrl: String,
    supabaseKey: String,
    builder: SupabaseClientBuilder.() -> Unit
): SupabaseClient {
    val client = SupabaseClient(supabaseUrl, supabaseKey)
    SupabaseClientBuilder().apply(builder).providers.forEach { client.plugins[it.key] = it.create(client) }
    return client
}
