/*
 * Holds one workflow event as an immutable value. WorkflowProgressPolicy filters these events by
 * id.
 */
package com.telvonex.aicamera

data class WorkflowEvent(
    val id: String,
    val type: String,
    val message: String,
    val action: String,
    val requiresSocialAuth: Boolean,
    val platforms: List<String>
)
