/*
 * Stand-in for supabase-kt 1.x's Functions plugin: calls an edge function over /functions/v1
 * (see SupabaseClient.kt).
 */
package io.github.jan.supabase.functions

import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.SupabasePluginProvider
import io.ktor.http.Headers
import io.ktor.http.HttpMethod
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class Functions(private val client: SupabaseClient) {
    /**
     * Returns the answer body as text, where supabase-kt returns the ktor HttpResponse.
     */
    suspend inline operator fun <reified T> invoke(function: String, body: T, headers: Headers = Headers.Empty): String =
        invokeJson(function, Json.encodeToString(body), headers)

    @PublishedApi
    internal suspend fun invokeJson(function: String, body: String, headers: Headers) =
        client.send(HttpMethod.Post, "functions/v1/$function", body, headers = headers)

    companion object : SupabasePluginProvider<Functions> {
        override val key = "functions"
        override fun create(client: SupabaseClient) = Functions(client)
    }
}

val SupabaseClient.functions: Functions
    get() = plugin(Functions)
