/*
 * Wraps a Context so that shared code can show a long-duration Android toast message.
 */
package com.lanrevo.common.core

import android.content.Context
import android.widget.Toast

class PlatformUtils(private val context: Context) {
    fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
