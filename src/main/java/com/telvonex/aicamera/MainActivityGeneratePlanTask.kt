/*
 * Runs one plan request: it builds a chat payload from the stream id, question and history, posts
 * it to the AI server's /api/plan endpoint, and checks the reply. A reply is accepted only when ok
 * is true, the intent kind is "development" and the execution prompt is non-blank. Anything else
 * throws, so one catch block handles both server rejections and network errors. On success the
 * prompt goes into latestPlanText and showPlanResult updates the transcript and buttons. On
 * failure latestPlanText is cleared and an error message is added to planHistory. Both paths do
 * their UI work through runOnUiThread.
 */
package com.telvonex.aicamera

internal class MainActivityGeneratePlanTask(
    private val streamId: String,
    private val question: String,
    private val history: ArrayList<ChatMessage>,
    private val activity: MainActivity,
    private val aiServerBase: String,
    private val token: String
) : () -> Unit {
    override fun invoke() {
        try {
            val payload = ChatPayloadFactory.build(
                streamId,
                question,
                history
            )
            val data = activity.postJson(
                "$aiServerBase/api/plan",
                token,
                payload.toString(),
                true
            )
            val answer = activity.sanitizePlanDisplayText(data.optString("answer", "Plan not available"))
            val executionPrompt = activity.sanitizePlanDisplayText(data.optString("execution_prompt").trim())
            val ok = data.optBoolean("ok", false)
            // A value of -1 means the reply had no latency, which selects the status text without
            // a timing.
            val latencyMs = data.optInt("latency_ms", -1)
            val intentKind = data.optJSONObject("intent")?.optString("kind").orEmpty()
            if (!ok || intentKind != "development" || executionPrompt.isBlank()) {
                // A non-blank server answer becomes the exception message, so the failure path
                // shows it after the prompt_failed prefix. If the answer field is absent, it
                // defaults to "Plan not available".
                throw IllegalStateException(answer.ifBlank { activity.uiText("prompt_failed") })
            }
            activity.latestPlanText = executionPrompt
            activity.runOnUiThread {
                showPlanResult(
                    answer = answer,
                    activity = activity,
                    latencyMs = latencyMs,
                    intentKind = intentKind,
                    executionPrompt = executionPrompt
                )
            }
        } catch (error: Exception) {
            activity.logNetworkFailure("generatePlan", "$aiServerBase/api/plan", error)
            activity.runOnUiThread {
                val failedText =
                    activity.uiText("prompt_failed") + ": " + error.message
                // Clearing the stored prompt and disabling copy and use below keep an earlier plan
                // from being acted on after a failure.
                activity.latestPlanText = ""
                activity.planHistory.add(ChatMessage("assistant", failedText))
                activity.persistPlanState()
                activity.renderPlanTranscript()
                activity.binding.planStatusText.setText(activity.uiText("prompt_failed"))
                activity.binding.planGenerateButton.isEnabled = true
                activity.binding.planCopyButton.isEnabled = false
                activity.binding.planUseButton.isEnabled = false
            }
        }
    }

    private fun showPlanResult(
        answer: String,
        activity: MainActivity,
        latencyMs: Int,
        intentKind: String,
        executionPrompt: String
    ) {
        // A blank answer adds no history entry, but the state is still persisted and the
        // transcript re-rendered.
        if (answer.isNotBlank()) {
            activity.planHistory.add(ChatMessage("assistant", answer))
        }
        activity.persistPlanState()
        activity.renderPlanTranscript()
        // With a latency of 0 or more, such as 850, the status reads the prompt_ready text
        // followed by " · 850ms via AI Development Manager". Otherwise it shows only prompt_ready.
        activity.binding.planStatusText.setText(
            when {
                latencyMs >= 0 && intentKind.isNotBlank() ->
                    activity.uiText("prompt_ready") + " · " + latencyMs +
                        "ms via AI Development Manager"

                latencyMs >= 0 ->
                    activity.uiText("prompt_ready") + " · " + latencyMs +
                        "ms via AI Development Manager"

                else -> activity.uiText("prompt_ready")
            }
        )
        activity.binding.planGenerateButton.isEnabled = true
        // Generate is always re-enabled, while copy and use depend on having a prompt to act on.
        activity.binding.planCopyButton.isEnabled = executionPrompt.isNotBlank()
        activity.binding.planUseButton.isEnabled = executionPrompt.isNotBlank()
    }
}
