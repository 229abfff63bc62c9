/*
 * Publishes one video to a list of social platforms after confirming that the operator has
 * authorized each of them. It first checks the platforms' authorization status in order. If one is
 * not authorized, it re-enables the button and hands off to the controller's authorization flow
 * instead of publishing. Otherwise it builds a body with the platforms and an optional revenue
 * target, posts it to the publish endpoint, and updates the balance and status text from the
 * response. Network calls go straight through the controller's helpers on the calling thread,
 * while every UI change is posted through runOnUiThread.
 */
package com.telvonex.aicamera

import android.net.Uri
import android.widget.Button
import android.widget.TextView
import org.json.JSONArray
import org.json.JSONObject

internal class CheckAuthorizationThenPublishTask(
    private val platforms: List<String>,
    private val controller: AdsController,
    private val revenueTarget: String,
    private val base: String,
    private val video: JSONObject,
    private val serverToken: String,
    private val statusText: TextView,
    private val publishButton: Button,
    private val historyMode: Boolean
) : () -> Unit {
    override fun invoke() {
        try {
            // First platform the operator has not authorized yet, if any
            val missingPlatform = platforms.firstOrNull { platform ->
                !controller.responseData(
                    controller.getJson(
                        "$base/api/social-auth/$platform/status",
                        serverToken,
                        true
                    )
                ).optBoolean("authorized", false)
            }
            // The status checks run one at a time and stop at the first unauthorized platform, so
            // later platforms are not queried. Nothing is published on this path.
            if (missingPlatform != null) {
                controller.activity.runOnUiThread {
                    publishButton.isEnabled = true
                    statusText.text = controller.uiTextArgs(
                        "ads_authorization_required",
                        arrayOf("platform" to controller.platformDisplayName(missingPlatform))
                    )
                    // This is called inside the UI-thread block, so it runs after the status text
                    // and the button have been updated.
                    controller.startSocialAuthorization(missingPlatform)
                }
                return
            }
            // The button stays disabled from here on. Each later exit, including the catch, turns it
            // back on.
            controller.activity.runOnUiThread {
                statusText.text = controller.uiText("ads_publishing")
            }
            val body = JSONObject().put("platforms", JSONArray(platforms))
            // A false result means the revenue target was rejected, so the publish request is
            // never sent.
            if (!controller.addOptionalRevenueTarget(body, revenueTarget)) {
                controller.activity.runOnUiThread {
                    statusText.text = controller.uiText("ads_revenue_target_invalid")
                    publishButton.isEnabled = true
                }
                return
            }
            // The video id is URL-encoded for the path. The last argument is 0 here, where the
            // other tasks pass 60_000 or 120_000.
            val response = controller.postJson(
                "$base/api/ads/videos/${Uri.encode(video.optString("id"))}/publish",
                serverToken,
                body.toString(),
                true,
                0
            )
            controller.activity.runOnUiThread {
                // Without a "balance" field the known balance is kept and shown.
                controller.currentBalance = response.optDouble("balance", controller.currentBalance)
                // The shown text prefers the raw "balance" string from the response and only
                // formats currentBalance when that field is absent.
                controller.binding.adsCreditBalanceText.text =
                    controller.uiTextArgs("ads_balance", arrayOf("balance" to response.optString("balance", controller.formatCreditCost(controller.currentBalance))))
                // A "mode" of "daily_until_target" gets the campaign-started message, and any
                // other or missing mode gets the plain publish-success message.
                val message = if (response.optString("mode") == "daily_until_target") {
                    controller.uiText("ads_campaign_started")
                } else {
                    controller.uiText("ads_publish_success")
                }
                statusText.text = message
                publishButton.isEnabled = true
                // In history mode the main preview is left as it is after a successful publish.
                if (!historyMode) {
                    controller.hidePublishedMainPreview()
                }
            }
        } catch (error: Exception) {
            // The logged URL uses the raw id, while the request used the encoded id, so the two
            // can differ for ids that contain reserved characters.
            controller.logNetworkFailure(
                "adsPublish",
                "$base/api/ads/videos/${video.optString("id")}/publish",
                error
            )
            controller.activity.runOnUiThread {
                // An exception with no message is shown as "unknown", and the other tasks follow
                // the same pattern.
                statusText.text = controller.uiTextArgs(
                    "ads_failed",
                    arrayOf("error" to (error.message ?: "unknown"))
                )
                publishButton.isEnabled = true
            }
        }
    }
}
