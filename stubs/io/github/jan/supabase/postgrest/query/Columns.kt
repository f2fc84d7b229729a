/*
 * Stand-in for supabase-kt 1.x's column list and filter builder (see postgrest/Postgrest.kt).
 */
package io.github.jan.supabase.postgrest.query

import kotlin.reflect.KProperty1

class Columns private constructor(val value: String) {
    companion object {
        val ALL = Columns("*")
        fun list(vararg columns: String) = Columns(columns.joinToString(","))
    }
}

class PostgrestFilterBuilder {
    private val conditions = mutableListOf<Triple<String, String, String>>()
    private val groups = mutableListOf<Pair<String, String>>()

    internal val params: List<Pair<String, String>>
        get() = conditions.map { (column, op, value) -> column to "$op.$value" } + groups

    fun eq(column: String, value: Any) {
        conditions += Triple(column, "eq", value.toString())
    }

    fun neq(column: String, value: Any) {
        conditions += Triple(column, "neq", value.toString())
    }

    infix fun <T, V> KProperty1<T, V>.eq(value: V) =
        eq(name.replace(Regex("([a-z0-9])([A-Z])"), "$1_$2").lowercase(), value.toString())

    /**
     * Only the eq and neq conditions inside the block reach the query here, and a nested and group
     * is dropped, where supabase-kt nests it.
     */
    fun and(filter: PostgrestFilterBuilder.() -> Unit) {
        val nested = PostgrestFilterBuilder().apply(filter).conditions
        groups += "and" to nested.joinToString(",", "(", ")") { (column, op, value) -> "$column.$op.$value" }
    }
}
