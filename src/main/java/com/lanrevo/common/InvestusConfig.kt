package com.lanrevo.common

/**
 * Where the app finds its backend. Here it points at the backend stand-in in stubs/ on this machine
 * (python3 stubs/backend.py); a build for a real project sets its own URL and anon key.
 */
object InvestusConfig {
    const val SUPABASE_URL = "http://localhost:54321"
    const val SUPABASE_KEY = "investus-local-anon-key"
}
