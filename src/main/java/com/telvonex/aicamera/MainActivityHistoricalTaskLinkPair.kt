/*
 * Pairs each link string with the title of the archived task given at construction.
 */
package com.telvonex.aicamera

internal class MainActivityHistoricalTaskLinkPair(private val task: ArchivedTask) : (String) -> Pair<String, String> {
    override fun invoke(link: String): Pair<String, String> =
        task.title to link
}
