package com.telvonex.aicamera

internal object MainActivityLatestWebsiteUrlMatchTrim : (MatchResult) -> String {
    override fun invoke(it: MatchResult): String = it.value.trim().trimEnd(*charArrayOf('.', ',', ';', ':', '!', '?', ')', ']', '"', '\''))
}
