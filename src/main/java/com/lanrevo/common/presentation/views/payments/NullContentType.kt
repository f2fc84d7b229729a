package com.lanrevo.common.presentation.views.payments

/**
 * Returns null for every item, so all items share one content type.
 */
class NullContentType : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
