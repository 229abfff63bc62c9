/*
 * Reports a finished credit purchase to the server and shows the balance the server returns. The
 * body carries the provider, the provider's order id, the controller's pending local order id and
 * the provider's raw result object. On success the UI thread refreshes the balance, shows a
 * success message, closes the recharge dialog and clears the pending provider and local order id.
 * On failure those pending values are kept, and only an error message is shown.
 */
package com.telvonex.aicamera

import org.json.JSONObject

internal class CompletePaymentTask(
    private val provider: String,
    private val orderId: String,
    private val controller: AdsController,
    private val result: JSONObject,
    private val base: String,
    private val serverToken: String
) : () -> Unit {
    override fun invoke() {
        try {
            val body = JSONObject()
                .put("provider", provider)
                .put("order_id", orderId)
                .put("local_order_id", controller.pendingLocalOrderId)
                .put("result", result)
            val response = controller.postJson(
                "$base/api/ads/credits/complete",
                serverToken,
                body.toString(),
                true,
                60_000
            )
            controller.activity.runOnUiThread {
                // Without a "balance" field in the response, the previous balance is kept.
                controller.currentBalance = response.optDouble("balance", controller.currentBalance)
                controller.binding.adsCreditBalanceText.text =
                    controller.uiTextArgs("ads_balance", arrayOf("balance" to response.optString("balance", controller.formatCreditCost(controller.currentBalance))))
                controller.binding.adsStatusText.text = controller.uiText("ads_payment_success")
                // With no dialog open, the ?. call does nothing.
                controller.rechargeDialog?.dismiss()
                controller.pendingPaymentProvider = ""
                controller.pendingLocalOrderId = ""
            }
        } catch (error: Exception) {
            controller.logNetworkFailure("adCreditComplete", "$base/api/ads/credits/complete", error)
            controller.activity.runOnUiThread {
                controller.binding.adsStatusText.text =
                    controller.uiTextArgs("ads_failed", arrayOf("error" to (error.message ?: "unknown")))
            }
        }
    }
}
