/*
 * Key lookup by index, where an out-of-range index throws from items[index].
 */
package com.lanrevo.common.presentation.views.payments

class ItemKeyAt(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int) = key.invoke(items[index])
}
