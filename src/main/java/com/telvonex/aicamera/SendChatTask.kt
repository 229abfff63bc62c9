/*
 * Sends one question plus prior history to the AI server's /api/assistant endpoint and applies the
 * reply on the UI thread. The request runs blocking on the calling thread, then one posted block
 * shows the answer and any confirmation, starts workflow polling and sets the status line. On any
 * exception it logs the failure and shows the error instead, and both paths re-enable the send and
 * clear buttons.
 */
package com.telvonex.aicamera

internal class SendChatTask(
    private val streamId: String,
    private val question: String,
    private val history: ArrayList<ChatMessage>,
    private val activity: MainActivity,
    private val aiServerBase: String,
    private val token: String
) : () -> Unit {
    override fun invoke() {
            try {
                val payload = ChatPayloadFactory.build(streamId, question, history)
                val json = activity.postJson("$aiServerBase/api/assistant", token, payload.toString(), realtime = true)
                // The fallback text is used only when the key is absent; an empty answer stays
                // empty and is skipped when appending messages.
                val answer = json.optString("answer", "AI did not return an answer")
                val confirmation = json.optString("confirmation_message")
                val requiresConfirmation = json.optBoolean("requires_confirmation", false)
                // -1 marks a missing latency, so the status falls through to the branches that do
                // not mention timing.
                val latencyMs = json.optInt("latency_ms", -1)
                // A missing intent or camera object turns into null through the safe call, and
                // orEmpty turns that null into an empty string.
                val intentKind = json.optJSONObject("intent")?.optString("kind").orEmpty()
                val buttonPressSummary = json.optJSONObject("camera")?.optString("summary").orEmpty()

                activity.runOnUiThread {
                    activity.applyCameraFeedback(json.optJSONObject("camera"))
                    if (answer.isNotBlank()) activity.appendMessage("assistant", answer)
                    if (confirmation.isNotBlank()) activity.appendMessage("assistant", "需要确认：$confirmation")
                    activity.startWorkflowPolling(autoLeaveWhenFinished = true)
                    // Branches are checked from top to bottom: requires_confirmation with summary
                    // "Pressed OK" gives the confirmation text plus " | Pressed OK", while latency
                    // 120 with intent "move" and no summary gives "Intent move in 120ms".
                    activity.binding.chatStatusText.text = when {
                        requiresConfirmation && buttonPressSummary.isNotBlank() -> "${activity.uiText("need_confirmation")} | $buttonPressSummary"
                        requiresConfirmation -> activity.uiText("need_confirmation")
                        latencyMs >= 0 && intentKind.isNotBlank() && buttonPressSummary.isNotBlank() -> "Intent $intentKind in ${latencyMs}ms | $buttonPressSummary"
                        latencyMs >= 0 && intentKind.isNotBlank() -> "Intent $intentKind in ${latencyMs}ms"
                        latencyMs >= 0 -> "Reply in ${latencyMs}ms"
                        else -> activity.uiText("command_completed")
                    }
                    activity.binding.sendButton.isEnabled = true
                    activity.binding.clearChatButton.isEnabled = true
                }
            } catch (e: Exception) {
                // This catch covers payload building, the request and the JSON reads, so the
                // buttons come back on whichever step failed.
                activity.logNetworkFailure("sendChat", "$aiServerBase/api/assistant", e)
                activity.runOnUiThread {
                    // A null exception message shows up as the text "null" in this string
                    // template.
                    activity.appendMessage("assistant", "Request failed: ${e.message}")
                    activity.binding.chatStatusText.text = activity.uiText("request_failed")
                    activity.binding.sendButton.isEnabled = true
                    activity.binding.clearChatButton.isEnabled = true
                }
            }
    }
}
