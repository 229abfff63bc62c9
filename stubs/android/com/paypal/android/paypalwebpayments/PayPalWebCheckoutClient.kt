// Stand-in for PayPal's web checkout SDK: opens the checkout page; the return answers Canceled (unpaid) unless a test sets testApproves.
package com.paypal.android.paypalwebpayments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.paypal.android.corepayments.CoreConfig
import com.paypal.android.corepayments.Environment

class PayPalWebCheckoutRequest(val orderId: String)

sealed class PayPalPresentAuthChallengeResult {
    class Success(val authState: String) : PayPalPresentAuthChallengeResult()
    class Failure(val error: Exception) : PayPalPresentAuthChallengeResult()
}

sealed class PayPalWebCheckoutFinishStartResult {
    class Success(val orderId: String?, val payerId: String?) : PayPalWebCheckoutFinishStartResult()
    class Canceled(val orderId: String?) : PayPalWebCheckoutFinishStartResult()
    class Failure(val error: Exception) : PayPalWebCheckoutFinishStartResult()
    object NoResult : PayPalWebCheckoutFinishStartResult()
}

class PayPalWebCheckoutClient(val context: Context, val config: CoreConfig, val urlScheme: String) {
    private var pendingOrderId: String? = null

    fun start(activity: Activity, request: PayPalWebCheckoutRequest): PayPalPresentAuthChallengeResult {
        val host = if (config.environment == Environment.LIVE) "www.paypal.com" else "www.sandbox.paypal.com"
        val url = "https://$host/checkoutnow?token=${Uri.encode(request.orderId)}"
        return try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            pendingOrderId = request.orderId
            PayPalPresentAuthChallengeResult.Success(request.orderId)
        } catch (e: Exception) {
            PayPalPresentAuthChallengeResult.Failure(e)
        }
    }

    fun finishStart(intent: Intent): PayPalWebCheckoutFinishStartResult {
        val orderId = pendingOrderId
        val data = intent.data
        val back = Uri.parse(urlScheme)
        if (orderId == null || data == null || data.scheme != (back.scheme ?: urlScheme) ||
            (back.host != null && data.host != back.host)
        ) return PayPalWebCheckoutFinishStartResult.NoResult
        pendingOrderId = null
        // Approval depends only on testApproves, and the return URL's query is never read, whereas
        // PayPal's SDK takes the outcome and payer id from the returned deep link.
        return if (testApproves) PayPalWebCheckoutFinishStartResult.Success(orderId, "PAYER-$orderId")
        else PayPalWebCheckoutFinishStartResult.Canceled(orderId)
    }

    companion object {
        @JvmStatic @Volatile var testApproves = false
    }
}
