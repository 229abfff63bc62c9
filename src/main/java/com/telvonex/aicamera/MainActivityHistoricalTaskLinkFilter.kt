package com.telvonex.aicamera

internal object MainActivityHistoricalTaskLinkFilter : (String) -> Boolean {
    override fun invoke(it: String): Boolean = !it.contains("...") && !it.contains("…")
}
