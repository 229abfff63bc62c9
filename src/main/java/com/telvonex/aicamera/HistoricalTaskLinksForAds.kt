/*
 * Exposes MainActivity.historicalTaskLinksForAds as a no-argument function value returning string
 * pairs; each invoke delegates to the activity captured at construction.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.telvonex.aicamera

import kotlin.jvm.internal.FunctionReferenceImpl

internal class HistoricalTaskLinksForAds(receiver: Any) : FunctionReferenceImpl(0, receiver, MainActivity::class.java, "historicalTaskLinksForAds", "historicalTaskLinksForAds()Ljava/util/List;", 0), () -> List<Pair<String, String>> {
    override fun invoke(): List<Pair<String, String>> = (receiver as MainActivity).historicalTaskLinksForAds()
}
