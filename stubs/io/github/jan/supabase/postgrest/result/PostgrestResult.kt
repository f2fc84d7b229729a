/*
 * Stand-in for supabase-kt 1.x's query result (see postgrest/Postgrest.kt): the answer's JSON body.
 */
package io.github.jan.supabase.postgrest.result

import kotlinx.serialization.json.Json

class PostgrestResult(val data: String) {
    inline fun <reified T : Any> decodeList(): List<T> = Json.decodeFromString(data)
}
