/*
 * Turns a workflow status JSON response into a WorkflowStatusSnapshot, reading most fields from
 * the nested "workflow" object and the confirmation message from the top level. Missing objects or
 * arrays are replaced by empty ones, so absent fields come out as empty strings, zero or empty
 * lists instead of throwing.
 */
package com.telvonex.aicamera

import org.json.JSONArray
import org.json.JSONObject

object WorkflowStatusParser {
    fun parse(response: JSONObject): WorkflowStatusSnapshot {
        val workflow = response.optJSONObject("workflow") ?: JSONObject()
        return WorkflowStatusSnapshot(
            status = workflow.optString("status"),
            phase = workflow.optString("phase"),
            confirmationMessage = response.optString("confirmation_message"),
            events = parseEvents(workflow.optJSONArray("events") ?: JSONArray()),
            workflowId = workflow.optString("workflow_id"),
            authRequiredAt =  workflow.optLong("ads_auth_required_at", 0)
        )
    }

    private fun parseEvents(events: JSONArray): List<WorkflowEvent> =
        buildList {
            for (index in 0 until events.length()) {
                // Entries that are not JSON objects are skipped, so the result can be shorter than
                // the array.
                val event = events.optJSONObject(index) ?: continue
                add(
                    WorkflowEvent(
                        id = event.optString("id"),
                        type = event.optString("type"),
                        message = event.optString("message"),
                        action = event.optString("action"),
                        requiresSocialAuth = event.optBoolean("requiresSocialAuth", false),
                        platforms = parseStringList(event.optJSONArray("platforms") ?: JSONArray())
                    )
                )
            }
        }

    private fun parseStringList(values: JSONArray): List<String> =
        buildList {
            for (index in 0 until values.length()) {
                // Each entry is trimmed and blank ones are dropped, so [" web", "", "  "] gives
                // ["web"].
                values.optString(index).trim().takeIf { it.isNotBlank() }?.let(::add)
            }
        }
}
