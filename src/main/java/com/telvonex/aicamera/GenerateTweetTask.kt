/*
 * Requests a tweet draft from the server and shows it in the tweet input. The request is built
 * from the source URL, the current ad copy, the requirements and the language. When regenerate is
 * set, the tweet text now in the input is sent too. A draft with blank text is turned into an
 * exception, so it reaches the same catch path as network errors. On success the draft id and text
 * are stored on the controller and in adsPreferences, and both paths re-enable the generate and
 * regenerate buttons and refresh the tweet count.
 */
package com.telvonex.aicamera

import org.json.JSONObject

internal class GenerateTweetTask(
    private val sourceUrl: String,
    private val controller: AdsController,
    private val regenerate: Boolean,
    private val base: String,
    private val serverToken: String
) : () -> Unit {
    override fun invoke() {
        try {
            val body = JSONObject()
                .put("sourceUrl", sourceUrl)
                .put("content", controller.binding.adsCopyInput.text.toString().trim())
                .put("requirements", controller.binding.adsRequirementsInput.text.toString().trim())
                .put("language", controller.currentLanguage())
            if (regenerate) {
                // The tweet now shown is added only for a regenerate request.
                body.put("currentText", controller.binding.adsTweetInput.text.toString().trim())
            }
            val response = controller.postJson(
                "$base/api/ads/x/tweet-draft",
                serverToken,
                body.toString(),
                true,
                120_000
            )
            val data = controller.responseData(response)
            // A missing "draft" object becomes an empty one, so the blank-text check below rejects
            // it instead of a null access failing.
            val draft = data.optJSONObject("draft") ?: JSONObject()
            val text = draft.optString("text")
            if (text.isBlank()) {
                // error() throws IllegalStateException with this localized message, and the catch
                // block shows that message as the failure text.
                error(controller.uiText("ads_tweet_missing"))
            }
            controller.activity.runOnUiThread {
                controller.currentTweetDraftId = draft.optString("id")
                controller.binding.adsTweetInput.setText(text)
                // This moves the cursor to the end of the new text.
                controller.binding.adsTweetInput.setSelection(text.length)
                // The draft id and text are saved in one edit, so they are written together, and
                // apply() commits them asynchronously.
                controller.adsPreferences.edit()
                    .putString("tweet_draft_id", controller.currentTweetDraftId)
                    .putString("tweet_text", text)
                    .apply()
                controller.binding.adsTweetStatusText.text = controller.uiText("ads_tweet_ready")
                controller.binding.adsGenerateTweetButton.isEnabled = true
                controller.binding.adsRegenerateTweetButton.isEnabled = true
                controller.updateTweetCount()
            }
        } catch (error: Exception) {
            controller.logNetworkFailure(
                "adsGenerateTweet",
                "$base/api/ads/x/tweet-draft",
                error
            )
            controller.activity.runOnUiThread {
                controller.binding.adsTweetStatusText.text =
                    controller.uiTextArgs("ads_failed", arrayOf("error" to (error.message ?: "unknown")))
                controller.binding.adsGenerateTweetButton.isEnabled = true
                controller.binding.adsRegenerateTweetButton.isEnabled = true
                // The count is refreshed here too, even though the tweet input was not changed.
                controller.updateTweetCount()
            }
        }
    }
}
