/*
 * Holds one parsed workflow status with its events kept in response order.
 */
package com.telvonex.aicamera

data class WorkflowStatusSnapshot(
    val status: String,
    val phase: String,
    val confirmationMessage: String,
    val events: List<WorkflowEvent>,
    val workflowId: String = "",
    val authRequiredAt: Long = 0
) {
    /**
     * Null when events is empty.
     */
    val latestEvent: WorkflowEvent?
        get() = events.lastOrNull()
}
