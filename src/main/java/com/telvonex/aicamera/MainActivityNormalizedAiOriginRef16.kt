/*
 * Returns the activity's normalizedAiOrigin, computed again on each call rather than stored.
 */
package com.telvonex.aicamera

internal class MainActivityNormalizedAiOriginRef16(private val activity: MainActivity) : () -> String {
    override fun invoke(): String = activity.normalizedAiOrigin()
}
