/*
 * Cleans a regex match by trimming surrounding whitespace, then trailing punctuation, closing
 * brackets and quotes, so "abc)." becomes "abc".
 */
package com.telvonex.aicamera

internal object MainActivityHistoricalTaskLinkTrim : (MatchResult) -> String {
    override fun invoke(match: MatchResult): String = match.value.trim().trimEnd(*charArrayOf('.', ',', ';', ':', '!', '?', ')', ']', '"', '\''))
}
