/*
 * Abstracts the coroutine dispatcher used for I/O work, and provideDispatcher returns the
 * AndroidDispatcher implementation.
 */
package com.lanrevo.common.core

import kotlinx.coroutines.CoroutineDispatcher

interface Dispatcher {
    val io: CoroutineDispatcher
}

fun provideDispatcher(): Dispatcher {
    return AndroidDispatcher()
}
