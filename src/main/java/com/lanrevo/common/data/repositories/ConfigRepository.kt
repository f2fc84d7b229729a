/*
 * Reads the id, config and value columns of the app_config rows through Supabase Postgrest on the
 * dispatcher's io context, and decodes them into a list of AppConfig wrapped in a Result.
 */
package com.lanrevo.common.data.repositories

import com.lanrevo.common.core.Dispatcher
import com.lanrevo.common.data.models.AppConfig
import io.github.aakira.napier.Napier
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.postgrest.query.Columns
import kotlinx.coroutines.withContext

class ConfigRepository(
    private val client: SupabaseClient,
    private val dispatcher: Dispatcher
) {

    suspend fun fetchAppConfig(): Result<List<AppConfig>> = withContext(dispatcher.io) {
        try {
            client.postgrest["app_config"]
                .select(Columns.list("id", "config", "value"))
                .decodeList<AppConfig>()
                .let { config ->
                    Result.success(config)
                }
        } catch (ex: Exception) {
            // Any exception from the query or from decoding is logged and returned as
            // Result.failure rather than thrown, so callers must inspect the Result.
            Napier.e("Error fetching config: ${ex.message}")
            Result.failure(ex)
        }
    }
}
