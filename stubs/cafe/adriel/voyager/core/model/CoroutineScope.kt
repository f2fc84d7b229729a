/*
 * Stand-in for a member that the served Voyager versions lack: the view models import
 * coroutineScope beside screenModelScope; it hands on to screenModelScope.
 */
package cafe.adriel.voyager.core.model

import kotlinx.coroutines.CoroutineScope

val ScreenModel.coroutineScope: CoroutineScope
    get() = screenModelScope
