/*
 * A choice with an id and name; isSelected is mutable and defaults to false.
 */
package com.lanrevo.common.data.models

data class Option(
    val id: Int,
    val name: String,
    var isSelected: Boolean = false
)
