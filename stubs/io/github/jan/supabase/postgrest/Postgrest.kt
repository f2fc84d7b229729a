/*
 * Stand-in for supabase-kt 1.x's Postgrest plugin: select with filters and insert over /rest/v1
 * (see SupabaseClient.kt).
 */
package io.github.jan.supabase.postgrest

import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.SupabasePluginProvider
import io.github.jan.supabase.postgrest.query.Columns
import io.github.jan.supabase.postgrest.query.PostgrestFilterBuilder
import io.github.jan.supabase.postgrest.result.PostgrestResult
import io.ktor.http.HttpMethod
import io.ktor.http.headersOf
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class Postgrest(private val client: SupabaseClient) {
    operator fun get(table: String) = PostgrestBuilder(client, table)

    companion object : SupabasePluginProvider<Postgrest> {
        override val key = "rest"
        override fun create(client: SupabaseClient) = Postgrest(client)
    }
}

class PostgrestBuilder(private val client: SupabaseClient, private val table: String) {
    /**
     * A failed request throws SupabaseException with the status and body, not supabase-kt's
     * PostgrestRestException.
     */
    suspend fun select(columns: Columns = Columns.ALL, filter: PostgrestFilterBuilder.() -> Unit = {}): PostgrestResult {
        val query = PostgrestFilterBuilder().apply(filter).params + ("select" to columns.value)
        return PostgrestResult(client.send(HttpMethod.Get, "rest/v1/$table", query = query))
    }

    suspend inline fun <reified T : Any> insert(values: List<T>): PostgrestResult = insertJson(Json.encodeToString(values))

    @PublishedApi
    internal suspend fun insertJson(body: String) = PostgrestResult(
        client.send(HttpMethod.Post, "rest/v1/$table", body, headers = headersOf("Prefer", "return=representation"))
    )
}

val SupabaseClient.postgrest: Postgrest
    get() = plugin(Postgrest)
