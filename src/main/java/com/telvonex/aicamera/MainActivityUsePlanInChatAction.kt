/*
 * Zero-argument callback that calls the activity's usePlanInChat each time it runs.
 */
package com.telvonex.aicamera

internal class MainActivityUsePlanInChatAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.usePlanInChat()
    }
}
