/*
 * Strips whitespace from a matched URL, then trailing punctuation, closing brackets and quote
 * characters, so "abc)." becomes "abc".
 */
package com.telvonex.aicamera

internal object MainActivityLatestWebsiteUrlMatchTrim : (MatchResult) -> String {
    override fun invoke(match: MatchResult): String = match.value.trim().trimEnd(*charArrayOf('.', ',', ';', ':', '!', '?', ')', ']', '"', '\''))
}
