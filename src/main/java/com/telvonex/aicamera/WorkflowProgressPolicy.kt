/*
 * Sets the rules for polling workflow progress: which statuses end polling, how long to wait
 * before the next poll, which events are new, and which text key describes a status.
 */
package com.telvonex.aicamera

internal object WorkflowProgressPolicy {
    fun shouldStopPolling(status: String): Boolean =
        status in setOf("completed", "stopped", "idle")

    /**
     * Failed and blocked do not end polling; they only slow it to 15 s. Every other status,
     * including unknown ones, polls every 5 s.
     */
    fun pollDelayMs(status: String): Long =
        if (status in setOf("failed", "blocked")) 15_000L else 5_000L

    fun pendingEvents(
        events: List<WorkflowEvent>,
        seen: Set<String>,
        initial: Boolean
    ): List<WorkflowEvent> {
        // On the first poll only the newest event is considered, so older history is not shown.
        // Events with a blank id are always dropped.
        val scoped = if (initial) events.takeLast(1) else events
        return scoped.filter { it.id.isNotBlank() && it.id !in seen }
    }

    /**
     * Any unrecognized status, including an empty one, maps to the running text.
     */
    fun statusKey(status: String): String =
        when (status) {
            "failed" -> "workflow_failed"
            "blocked" -> "workflow_blocked"
            "completed" -> "workflow_completed"
            "stopped" -> "workflow_stopped"
            "idle" -> "workflow_idle"
            else -> "workflow_running"
        }
}
