/*
 * Adapts MainActivity.normalizedAiOrigin into a () -> String function value; every invoke calls
 * the method again, so nothing is cached here.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.telvonex.aicamera

import kotlin.jvm.internal.FunctionReferenceImpl

internal class NormalizedAiOriginRef(receiver: Any) : FunctionReferenceImpl(0, receiver, MainActivity::class.java, "normalizedAiOrigin", "normalizedAiOrigin()Ljava/lang/String;", 0), () -> String {
    override fun invoke(): String = (receiver as MainActivity).normalizedAiOrigin()
}
