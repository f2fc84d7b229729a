/*
 * Wraps Supabase GoTrue calls for email login, password change, recovery email, logout and session
 * refresh. Each call runs on the dispatcher's io context and reports its outcome as a Result
 * instead of throwing. Every method catches any Exception, logs its message with Napier and
 * returns Result.failure. Success is always Result.success(true). The repository holds no state of
 * its own, so changePassword, logout and refreshSession act on whatever session the injected
 * client currently holds.
 */
package com.lanrevo.common.data.repositories

import com.lanrevo.common.core.Dispatcher
import io.github.aakira.napier.Napier
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.gotrue.gotrue
import io.github.jan.supabase.gotrue.providers.builtin.Email
import kotlinx.coroutines.withContext

class AuthRepository(
    private val client: SupabaseClient,
    private val dispatcher: Dispatcher
) {

    suspend fun login(
        email: String,
        password: String
    ) = withContext(dispatcher.io) {
        try {
            // The lambda fills in the Email provider's credentials, so both fields must be set
            // before the request is sent.
            client.gotrue.loginWith(Email) {
                this.email = email
                this.password = password
            }
            Result.success(true)
        } catch (e: Exception) {
            Napier.e("Error logging in: ${e.message}")
            Result.failure(e)
        }
    }

    suspend fun changePassword(password: String) = withContext(dispatcher.io) {
        try {
            // Only the password field is set, so no other attribute of the current user is
            // included in the update.
            client.gotrue.modifyUser {
                this.password = password
            }
            Result.success(true)
        } catch (e: Exception) {
            Napier.e("Error changing password: ${e.message}")
            Result.failure(e)
        }
    }

    suspend fun resetPassword(email: String) = withContext(dispatcher.io) {
        try {
            client.gotrue.sendRecoveryEmail(email)
            Result.success(true)
        } catch (e: Exception) {
            Napier.e("Error sending reset password: ${e.message}")
            Result.failure(e)
        }
    }

    suspend fun logout() = withContext(dispatcher.io) {
        try {
            client.gotrue.logout()
            Result.success(true)
        } catch (e: Exception) {
            Napier.e("Error logging out: ${e.message}")
            Result.failure(e)
        }
    }

    suspend fun refreshSession() = withContext(dispatcher.io) {
        try {
            client.gotrue.refreshCurrentSession()
            Result.success(true)
        } catch (e: Exception) {
            Napier.e("Error refreshing session: ${e.message}")
            Result.failure(e)
        }
    }
}
