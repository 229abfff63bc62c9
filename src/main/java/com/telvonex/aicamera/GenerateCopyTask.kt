/*
 * Asks the server to write ad copy for a source URL and puts the returned content into the copy
 * input. The request also sends the trimmed requirements text and the controller's current
 * language. The generate button is turned back on in both the success path and the failure path,
 * so it comes back on whether the request succeeds or fails.
 */
package com.telvonex.aicamera

import org.json.JSONObject

internal class GenerateCopyTask(
    private val sourceUrl: String,
    private val controller: AdsController,
    private val base: String,
    private val serverToken: String
) : () -> Unit {
    override fun invoke() {
        try {
            val body = JSONObject()
                .put("sourceUrl", sourceUrl)
                .put("requirements", controller.binding.adsRequirementsInput.text.toString().trim())
                .put("language", controller.currentLanguage())
            val response = controller.postJson(
                "$base/api/ads/copy",
                serverToken,
                body.toString(),
                true,
                120_000
            )
            controller.activity.runOnUiThread {
                // A response without "content" leaves the input empty, because optString returns
                // an empty string for a missing key.
                controller.binding.adsCopyInput.setText(response.optString("content"))
                controller.binding.adsStatusText.text = controller.uiText("ads_copy_ready")
                controller.binding.adsGenerateCopyButton.isEnabled = true
            }
        } catch (error: Exception) {
            controller.logNetworkFailure(
                "adsGenerateCopy",
                "$base/api/ads/copy",
                error
            )
            controller.activity.runOnUiThread {
                // The failure is shown in the same status text the success message uses, and the
                // copy input is left untouched.
                controller.binding.adsStatusText.text =
                    controller.uiTextArgs("ads_failed", arrayOf("error" to (error.message ?: "unknown")))
                controller.binding.adsGenerateCopyButton.isEnabled = true
            }
        }
    }
}
