/*
 * Looks up a UI text string by key through the activity's uiText method.
 */
package com.telvonex.aicamera

internal class MainActivityUiTextRef1(private val activity: MainActivity) : (String) -> String {
    override fun invoke(key: String): String = activity.uiText(key)
}
