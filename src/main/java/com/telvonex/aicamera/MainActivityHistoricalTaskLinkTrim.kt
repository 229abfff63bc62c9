package com.telvonex.aicamera

internal object MainActivityHistoricalTaskLinkTrim : (MatchResult) -> String {
    override fun invoke(it: MatchResult): String = it.value.trim().trimEnd(*charArrayOf('.', ',', ';', ':', '!', '?', ')', ']', '"', '\''))
}
