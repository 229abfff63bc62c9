package com.telvonex.aicamera

internal class MainActivityHistoricalTaskLinkPair(private val task: ArchivedTask) : (String) -> Pair<String, String> {
    override fun invoke(it: String): Pair<String, String> =
        task.title to it
}
