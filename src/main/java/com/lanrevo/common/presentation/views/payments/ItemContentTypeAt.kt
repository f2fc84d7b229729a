/*
 * Turns a per-item content type lambda into a lookup by index over items.
 */
package com.lanrevo.common.presentation.views.payments

class ItemContentTypeAt(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType.invoke(items[index])
}
