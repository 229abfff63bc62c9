/*
 * Keeps a link only when it contains neither "..." nor the "…" character.
 */
package com.telvonex.aicamera

internal object MainActivityHistoricalTaskLinkFilter : (String) -> Boolean {
    override fun invoke(link: String): Boolean = !link.contains("...") && !link.contains("…")
}
