/*
 * Stand-in for supabase-kt 1.x's e-mail and password sign-in provider (see GoTrue.kt).
 */
package io.github.jan.supabase.gotrue.providers.builtin

object Email {
    class Config {
        var email: String = ""
        var password: String = ""
    }
}
