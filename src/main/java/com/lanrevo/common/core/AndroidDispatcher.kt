/*
 * Supplies the Dispatcher implementation by mapping its io dispatcher to the coroutine library's
 * Dispatchers.IO.
 */
package com.lanrevo.common.core

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class AndroidDispatcher: Dispatcher {
    override val io: CoroutineDispatcher
        get() = Dispatchers.IO
}
