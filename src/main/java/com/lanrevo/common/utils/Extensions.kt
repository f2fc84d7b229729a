/*
 * String helpers for email validation and word-wise capitalisation.
 */
package com.lanrevo.common.utils

fun String.isValidEmail(): Boolean {
    val emailPattern = "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}\$"
    return emailPattern.toRegex().matches(this)
}

/**
 * Splits on underscores, hyphens and spaces, then lowercases each word, capitalises its first
 * letter and joins with spaces, so "hello_WORLD" gives "Hello World".
 */
fun String.pascalCase(): String {
    return this.split("_", "-", " ")
        .joinToString(" ") { str ->
            str.lowercase().replaceFirstChar {
                it.uppercase()
            }
        }
}
