/*
 * Reads member profiles from the Supabase "members" table and creates members through a Supabase
 * function, running every call on the dispatcher's io context. Each method catches exceptions,
 * logs the message with Napier and returns a Result instead of throwing, so callers branch on
 * success or failure. The three queries share one column list decoded into User, and single
 * lookups turn a missing row into a "User not found" failure.
 */
package com.lanrevo.common.data.repositories

import com.lanrevo.common.core.Dispatcher
import com.lanrevo.common.data.models.User
import com.lanrevo.common.data.request.AddMemberRequest
import io.github.aakira.napier.Napier
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.functions.functions
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.postgrest.query.Columns
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import kotlinx.coroutines.withContext

class UserRepository(
    private val client: SupabaseClient,
    private val dispatcher: Dispatcher
) {
    private val table = "members"
    /**
     * Shared by all three selects, so adding or removing a column here changes what every decoded
     * User carries.
     */
    private val details = Columns.list(
        "id",
        "first_name",
        "last_name",
        "email",
        "date_joined",
        "avatar_url",
        "phone_number",
        "role",
        "outstanding_contribution"
    )
    private val addMemberFunction = "new-member"

    suspend fun fetchUser(email: String) = withContext(dispatcher.io) {
        try {
            val profile = client.postgrest[table].select(details) {
                User::email eq email
            }.decodeList<User>().firstOrNull()

            // No matching email gives an empty list, so firstOrNull is null and this returns a
            // failure rather than throwing; if several rows match, only the first is kept.
            profile?.let { Result.success(it) } ?: Result.failure(Exception("User not found"))
        } catch (e: Exception) {
            Napier.e("Error fetching profile: ${e.message}")
            Result.failure(e)
        }
    }

    suspend fun fetchMembers(shouldFilter: Boolean) = withContext(dispatcher.io) {
        try {
            val profiles = client.postgrest[table].select(details) {
                if (shouldFilter) {
                    // Hide test and admin accounts from the member list
                    and {
                        // Both conditions sit inside and, so a row passes only when role is
                        // neither value; under SQL comparison rules, rows whose role is null fail
                        // too.
                        neq("role", "Test")
                        neq("role", "Admin")
                    }
                }
            }.decodeList<User>()

            Result.success(profiles)
        } catch (e: Exception) {
            Napier.e("Error fetching members: ${e.message}")
            Result.failure(e)
        }
    }

    suspend fun fetchUserById(userId: Int) = withContext(dispatcher.io) {
        try {
            val profile = client.postgrest[table].select(details) {
                User::id eq userId
            }.decodeList<User>().firstOrNull()

            profile?.let { Result.success(it) } ?: Result.failure(Exception("User not found"))
        } catch (e: Exception) {
            Napier.e("Error fetching user: ${e.message}")
            Result.failure(e)
        }
    }

    suspend fun addMember(
        request: AddMemberRequest
    ) = withContext(dispatcher.io) {
        try {
            client.functions(
                function = addMemberFunction,
                body = request,
                headers = Headers.build {
                    append(HttpHeaders.ContentType, "application/json")
                }
            )

            // The function's response body is never read: success means only that the call
            // returned without an exception.
            Result.success(true)
        } catch (e: Exception) {
            Napier.e("Error adding member: ${e.message}")
            Result.failure(e)
        }
    }
}
