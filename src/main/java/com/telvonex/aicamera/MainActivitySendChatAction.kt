/*
 * Zero-argument callback that triggers the activity's sendChat each time it runs.
 */
package com.telvonex.aicamera

internal class MainActivitySendChatAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.sendChat()
    }
}
