/*
 * Stand-in for supabase-kt 1.x's GoTrue (auth) plugin: password sign-in, refresh, password change,
 * recovery e-mail and sign-out over /auth/v1. Like the library it stores the session (here in the
 * default SharedPreferences through multiplatform-settings) and loads it when the client is created.
 */
package io.github.jan.supabase.gotrue

import com.russhwolf.settings.Settings
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.SupabasePluginProvider
import io.github.jan.supabase.gotrue.providers.builtin.Email
import io.ktor.http.HttpMethod
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

@Serializable
data class UserSession(
    @SerialName("access_token") val accessToken: String,
    @SerialName("refresh_token") val refreshToken: String,
    @SerialName("expires_in") val expiresIn: Long,
    @SerialName("token_type") val tokenType: String,
    val user: JsonElement? = null
)

/**
 * Only a password can be set here, where supabase-kt's builder also takes e-mail, phone and user
 * data.
 */
class UserUpdateBuilder {
    var password: String? = null
}

class GoTrue(private val client: SupabaseClient) {
    private val storage = Settings()
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * The stored session is loaded as it is and is never refreshed on its own, where supabase-kt
     * by default refreshes it before it expires.
     */
    var currentSession: UserSession? = storage.getStringOrNull(SESSION_KEY)?.let { json.decodeFromString<UserSession>(it) }
        private set(value) {
            field = value
            client.accessToken = value?.accessToken
            if (value == null) storage.remove(SESSION_KEY) else storage.putString(SESSION_KEY, json.encodeToString(UserSession.serializer(), value))
        }

    init {
        client.accessToken = currentSession?.accessToken
    }

    suspend fun loginWith(provider: Email, config: Email.Config.() -> Unit) {
        val credentials = Email.Config().apply(config)
        val body = buildJsonObject { put("email", credentials.email); put("password", credentials.password) }
        currentSession = requestSession("password", body.toString())
    }

    suspend fun refreshCurrentSession() {
        val session = currentSession ?: throw IllegalStateException("No session to refresh")
        val body = buildJsonObject { put("refresh_token", session.refreshToken) }
        currentSession = requestSession("refresh_token", body.toString())
    }

    /**
     * Returns nothing here, where supabase-kt returns the updated user's info.
     */
    suspend fun modifyUser(config: UserUpdateBuilder.() -> Unit) {
        val session = currentSession ?: throw IllegalStateException("Not signed in")
        val update = UserUpdateBuilder().apply(config)
        val body = buildJsonObject { update.password?.let { put("password", it) } }
        client.send(HttpMethod.Put, "auth/v1/user", body.toString(), token = session.accessToken)
    }

    suspend fun sendRecoveryEmail(email: String) {
        client.send(HttpMethod.Post, "auth/v1/recover", buildJsonObject { put("email", email) }.toString())
    }

    suspend fun logout() {
        currentSession?.let { client.send(HttpMethod.Post, "auth/v1/logout", token = it.accessToken) }
        currentSession = null
    }

    private suspend fun requestSession(grantType: String, body: String): UserSession {
        val answer = client.send(HttpMethod.Post, "auth/v1/token", body, listOf("grant_type" to grantType), token = null)
        return json.decodeFromString(UserSession.serializer(), answer)
    }

    companion object : SupabasePluginProvider<GoTrue> {
        private const val SESSION_KEY = "supabase_session"
        override val key = "auth"
        override fun create(client: SupabaseClient) = GoTrue(client)
    }
}

val SupabaseClient.gotrue: GoTrue
    get() = plugin(GoTrue)
