/*
 * Exposes MainActivity.uiText(key) as a (String) -> String function value, delegating each lookup
 * to the activity given at construction.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.telvonex.aicamera

import kotlin.jvm.internal.FunctionReferenceImpl

internal class UiTextRef(receiver: Any) : FunctionReferenceImpl(1, receiver, MainActivity::class.java, "uiText", "uiText(Ljava/lang/String;)Ljava/lang/String;", 0), (String) -> String {
    override fun invoke(key: String): String = (receiver as MainActivity).uiText(key)
}
