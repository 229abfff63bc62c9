/*
 * Runs the subscription screen. It loads subscription status and prices from the server, shows the
 * product choice and prices, and starts payment with the PayPal web SDK or the Alipay SDK, falling
 * back to a hosted page when needed. It then reports the provider's result to the server, which
 * either activates the subscription or returns code-purchase details for a dialog that can save
 * them to Downloads. Each network call runs on its own worker thread through the injected
 * getJson/postJson, and its result returns to the UI through runOnUiThread. The price fields,
 * selectedProductType and payPalCheckoutClient are shared by these steps: prices stay hidden and
 * the pay buttons stay disabled until applyPriceConfig has run once, and handlePayPalReturn only
 * acts after startPayPalSdkCheckout has stored a client.
 */
package com.telvonex.aicamera

import android.app.AlertDialog
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.alipay.sdk.app.PayTask
import com.telvonex.aicamera.databinding.ActivityMainBinding
import com.paypal.android.corepayments.CoreConfig
import com.paypal.android.corepayments.Environment
import com.paypal.android.paypalwebpayments.PayPalPresentAuthChallengeResult
import com.paypal.android.paypalwebpayments.PayPalWebCheckoutClient
import com.paypal.android.paypalwebpayments.PayPalWebCheckoutFinishStartResult
import com.paypal.android.paypalwebpayments.PayPalWebCheckoutRequest
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread

/**
 * Every collaborator is passed in as a function, and the origin, token and language are read again
 * on each call, so a change made between calls takes effect on the next request without rebuilding
 * this controller.
 */
internal class SubscriptionController(
    private val activity: MainActivity,
    private val binding: ActivityMainBinding,
    private val preferences: SharedPreferences,
    private val uiText: (String) -> String,
    private val normalizedAiOrigin: () -> String,
    private val token: () -> String,
    private val currentLanguage: () -> String,
    private val hasOperatorSession: () -> Boolean,
    private val postJson: (url: String, token: String, body: String, realtime: Boolean) -> JSONObject,
    private val getJson: (url: String, token: String, realtime: Boolean) -> JSONObject,
    private val logNetworkFailure: (operation: String, url: String, error: Exception) -> Unit,
    private val setSubscriptionActive: (Boolean) -> Unit,
    private val showHome: () -> Unit,
    private val showProfile: () -> Unit
) {
    /**
     * Stays null until a PayPal SDK checkout starts, and is replaced by each new one. While it is
     * null, handlePayPalReturn ignores incoming intents.
     */
    private var payPalCheckoutClient: PayPalWebCheckoutClient? = null
    /**
     * Becomes true the first time a response carries a "prices" or "price" object and is never set
     * back to false. While it is false, updatePriceLabels shows the loading text and disables both
     * pay buttons.
     */
    private var priceConfigLoaded = false
    /**
     * These eight amount and currency strings start empty, and an empty one makes formatPrice show
     * the loading text. applyPriceConfig overwrites them only with non-blank values, so the last
     * known price survives responses that omit it.
     */
    private var paypalAmount = ""
    private var paypalCurrency = ""
    private var alipayAmount = ""
    private var alipayCurrency = ""
    private var codePaypalAmount = ""
    private var codePaypalCurrency = ""
    private var codeAlipayAmount = ""
    private var codeAlipayCurrency = ""
    /**
     * Always one of the two companion constants. It is sent as product_type in both the checkout
     * and the complete requests, so it decides what the server bills for.
     */
    private var selectedProductType = PRODUCT_MONTHLY

    fun applyLanguage() {
        updatePriceLabels()
    }

    fun selectProduct(productType: String) {
        // Any other input, including an unknown or misspelled value, falls back to monthly.
        selectedProductType = if (productType == PRODUCT_CODE_PURCHASE) {
            PRODUCT_CODE_PURCHASE
        } else {
            PRODUCT_MONTHLY
        }
        updatePriceLabels()
    }

    /**
     * With silent set, missing configuration, the "checking" text and errors leave the status text
     * alone. A successful response still rewrites it and may still navigate home.
     */
    fun refreshStatus(silent: Boolean = false) {
        val base = normalizedAiOrigin()
        val authToken = token()
        if (base.isBlank() || authToken.isBlank()) {
            if (!silent) {
                binding.subscriptionStatusText.text = uiText("invalid_server_url")
            }
            return
        }
        if (!silent) {
            binding.subscriptionStatusText.text = uiText("subscription_checking")
        }
        // The request, the JSON parsing and applyPriceConfig run on this worker thread. All view
        // and preference changes happen inside runOnUiThread.
        thread {
            try {
                val response = getJson("$base/api/subscription/status", authToken, true)
                // A response without an "active" field counts as inactive.
                val active = response.optBoolean("active", false)
                applyPriceConfig(response)
                activity.runOnUiThread {
                    setSubscriptionActive(active)
                    // The flag is stored so it is available without another request. apply()
                    // writes it asynchronously.
                    preferences.edit().putBoolean("subscription_active", active).apply()
                    updatePriceLabels()
                    binding.subscriptionStatusText.text =
                        uiText(if (active) "subscription_active" else "subscription_inactive")
                    // Navigates only when the subscription page is on screen, so a background
                    // refresh never moves the user away from another page.
                    if (active && binding.subscriptionPage.visibility == View.VISIBLE) {
                        showHome()
                    }
                }
            } catch (error: Exception) {
                // The failure is logged even in silent mode; only the on-screen message is
                // suppressed.
                logNetworkFailure("subscriptionStatus", "$base/api/subscription/status", error)
                activity.runOnUiThread {
                    if (!silent) {
                        binding.subscriptionStatusText.text =
                            "${uiText("request_failed")}: ${error.message}"
                    }
                }
            }
        }
    }

    /**
     * The operator session is checked before the origin and token, so a logged-out user is sent to
     * the profile page instead of seeing the server-URL error.
     */
    fun startCheckout(provider: String) {
        if (!hasOperatorSession()) {
            binding.subscriptionStatusText.text = uiText("subscription_login_first")
            showProfile()
            return
        }
        val base = normalizedAiOrigin()
        val authToken = token()
        if (base.isBlank() || authToken.isBlank()) {
            binding.subscriptionStatusText.text = uiText("invalid_server_url")
            return
        }
        binding.subscriptionStatusText.text = uiText("subscription_checking")
        thread {
            try {
                // For example, PayPal with the monthly product sends
                // {"provider":"paypal","product_type":"monthly"}.
                val body = JSONObject()
                    .put("provider", provider)
                    .put("product_type", selectedProductType)
                    .toString()
                val response = postJson("$base/api/subscription/checkout", authToken, body, true)
                // The checkout response may carry prices too, so the labels are refreshed before
                // the payment flow starts.
                applyPriceConfig(response)
                activity.runOnUiThread {
                    updatePriceLabels()
                    // A provider other than "paypal" or "alipay" still sends the request, then
                    // only shows the failure text.
                    if (provider == "paypal") {
                        startPayPalSdkCheckout(response)
                    } else if (provider == "alipay") {
                        startAlipaySdkCheckout(response)
                    } else {
                        binding.subscriptionStatusText.text = uiText("subscription_checkout_failed")
                    }
                }
            } catch (error: Exception) {
                logNetworkFailure("subscriptionCheckout", "$base/api/subscription/checkout", error)
                activity.runOnUiThread {
                    binding.subscriptionStatusText.text =
                        "${uiText("subscription_checkout_failed")}: ${error.message}"
                }
            }
        }
    }

    fun handlePayPalReturn(intent: Intent?) {
        val client = payPalCheckoutClient ?: return
        if (intent == null) return
        // On success, the PayPal order id and the payer id go to completePayment. A missing value
        // becomes an empty string rather than stopping the call. Result types not listed here are
        // ignored.
        when (val result = client.finishStart(intent)) {
            is PayPalWebCheckoutFinishStartResult.Success -> {
                completePayment(
                    "paypal",
                    result.orderId.orEmpty(),
                    JSONObject().put("payer_id", result.payerId.orEmpty())
                )
            }
            is PayPalWebCheckoutFinishStartResult.Canceled -> {
                binding.subscriptionStatusText.text = "PayPal payment canceled."
            }
            is PayPalWebCheckoutFinishStartResult.Failure -> {
                binding.subscriptionStatusText.text =
                    "${uiText("subscription_checkout_failed")}: ${result.error.message}"
            }
            else -> {
            }
        }
    }

    /**
     * Reads the "sdk" object from the checkout response. For example, an environment value of "
     * Live" is trimmed and lowercased to "live" and selects LIVE, while a missing or other value
     * selects SANDBOX. A blank return_url falls back to the app's own scheme.
     */
    private fun startPayPalSdkCheckout(response: JSONObject) {
        val sdk = response.optJSONObject("sdk")
        val orderId = sdk?.optString("order_id")?.trim().orEmpty()
        val clientId = sdk?.optString("client_id")?.trim().orEmpty()
        val returnUrl = sdk?.optString("return_url")?.trim().orEmpty().ifBlank { "aicamera://paypalpay" }
        val environment = when (sdk?.optString("environment")?.trim()?.lowercase(Locale.US)) {
            "live" -> Environment.LIVE
            else -> Environment.SANDBOX
        }
        // Both an order id and a client id are needed for the SDK. Without either one, the hosted
        // checkout_url is used instead.
        if (orderId.isNotBlank() && clientId.isNotBlank()) {
            val client = PayPalWebCheckoutClient(
                activity,
                CoreConfig(clientId, environment),
                returnUrl
            )
            // The client is stored before start() so that handlePayPalReturn can later finish this
            // order with the same instance.
            payPalCheckoutClient = client
            when (val authResult = client.start(activity, PayPalWebCheckoutRequest(orderId))) {
                is PayPalPresentAuthChallengeResult.Failure -> {
                    binding.subscriptionStatusText.text =
                        "${uiText("subscription_checkout_failed")}: ${authResult.error.message}"
                    return
                }
                is PayPalPresentAuthChallengeResult.Success -> {
                }
            }
            // Reached only when the auth challenge started successfully; the hint tells the user
            // to complete payment outside the app.
            binding.subscriptionStatusText.text = uiText("subscription_hint")
        } else {
            // Without SDK data, fall back to the hosted checkout page.
            val checkoutUrl = response.optString("checkout_url").trim()
            if (checkoutUrl.isNotBlank()) {
                binding.subscriptionStatusText.text = uiText("subscription_hint")
                openExternalUrl(checkoutUrl)
            } else {
                // A message from the server is shown in preference to the generic failure text.
                binding.subscriptionStatusText.text =
                    response.optString("message").ifBlank { uiText("subscription_checkout_failed") }
            }
        }
    }

    /**
     * Accepts the block under either "prices" or "price". When neither is present, it returns
     * without changing anything, including priceConfigLoaded.
     */
    fun applyPriceConfig(response: JSONObject) {
        val prices = response.optJSONObject("prices") ?: response.optJSONObject("price") ?: return
        priceConfigLoaded = true
        val products = prices.optJSONObject("monthly")
        val codeProducts = prices.optJSONObject("code_purchase")
        // Monthly prices come from prices.monthly.<provider> when that object exists; otherwise
        // they come from prices.<provider> directly.
        val paypal = products?.optJSONObject("paypal") ?: prices.optJSONObject("paypal")
        val alipay = products?.optJSONObject("alipay") ?: prices.optJSONObject("alipay")
        paypal?.let {
            // A blank value is skipped and the previous one kept. Currency is uppercased, so "usd"
            // becomes "USD".
            it.optString("amount").trim().takeIf(String::isNotBlank)?.let { paypalAmount = it }
            it.optString("currency").trim().takeIf(String::isNotBlank)?.let { paypalCurrency = it.uppercase(Locale.US) }
        }
        alipay?.let {
            it.optString("amount").trim().takeIf(String::isNotBlank)?.let { alipayAmount = it }
            it.optString("currency").trim().takeIf(String::isNotBlank)?.let { alipayCurrency = it.uppercase(Locale.US) }
        }
        // Code-purchase prices are read only from the nested code_purchase object and have no flat
        // fallback.
        codeProducts?.optJSONObject("paypal")?.let {
            it.optString("amount").trim().takeIf(String::isNotBlank)?.let { codePaypalAmount = it }
            it.optString("currency").trim().takeIf(String::isNotBlank)?.let { codePaypalCurrency = it.uppercase(Locale.US) }
        }
        codeProducts?.optJSONObject("alipay")?.let {
            it.optString("amount").trim().takeIf(String::isNotBlank)?.let { codeAlipayAmount = it }
            it.optString("currency").trim().takeIf(String::isNotBlank)?.let { codeAlipayCurrency = it.uppercase(Locale.US) }
        }
        // Legacy flat price format: plain "usd" / "cny" amounts.
        if (paypal == null) {
            // Used only when no PayPal object was found. For example, {"prices":{"usd":"9.99 "}}
            // gives the amount "9.99" with currency USD.
            prices.optString("usd").takeIf(String::isNotBlank)?.let {
                paypalAmount = it.trim()
                paypalCurrency = "USD"
            }
        }
        if (alipay == null) {
            // Likewise, the flat "cny" key applies only when no Alipay object was found, and it
            // forces the currency to CNY.
            prices.optString("cny").takeIf(String::isNotBlank)?.let {
                alipayAmount = it.trim()
                alipayCurrency = "CNY"
            }
        }
    }

    /**
     * Touches views, so it must run on the UI thread; every caller here does so.
     */
    private fun updatePriceLabels() {
        binding.subscriptionProductBenefitText.text = uiText(
            if (selectedProductType == PRODUCT_CODE_PURCHASE) {
                "subscription_code_benefit"
            } else {
                "subscription_monthly_benefit"
            }
        )
        // Colours and selected state are set before the loaded check, so the product choice looks
        // right even while prices are still loading.
        styleProductButton(binding.monthlySubscriptionButton, selectedProductType == PRODUCT_MONTHLY)
        styleProductButton(binding.codePurchaseButton, selectedProductType == PRODUCT_CODE_PURCHASE)
        if (!priceConfigLoaded) {
            binding.subscriptionPriceText.text = uiText("subscription_price_loading")
            binding.monthlySubscriptionButton.text = productButtonText(PRODUCT_MONTHLY)
            binding.codePurchaseButton.text = productButtonText(PRODUCT_CODE_PURCHASE)
            binding.monthlySubscriptionButton.isSelected = selectedProductType == PRODUCT_MONTHLY
            binding.codePurchaseButton.isSelected = selectedProductType == PRODUCT_CODE_PURCHASE
            binding.paypalSubscribeButton.text = uiText("subscription_paypal")
            binding.alipaySubscribeButton.text = uiText("subscription_alipay")
            binding.paypalSubscribeButton.isEnabled = false
            binding.alipaySubscribeButton.isEnabled = false
            return
        }
        val monthlyPaypalPrice = formatPrice(paypalAmount, paypalCurrency)
        val monthlyAlipayPrice = formatPrice(alipayAmount, alipayCurrency)
        val codePaypalPrice = formatPrice(codePaypalAmount, codePaypalCurrency)
        val codeAlipayPrice = formatPrice(codeAlipayAmount, codeAlipayCurrency)
        // The pay buttons show the price for the selected product only, while the summary text
        // lists both products.
        val paypalPrice = if (selectedProductType == PRODUCT_CODE_PURCHASE) codePaypalPrice else monthlyPaypalPrice
        val alipayPrice = if (selectedProductType == PRODUCT_CODE_PURCHASE) codeAlipayPrice else monthlyAlipayPrice
        // Languages without their own template, and any unknown code, get the English text.
        binding.subscriptionPriceText.text = when (currentLanguage()) {
            "zh" -> "月付：PayPal $monthlyPaypalPrice / 支付宝 $monthlyAlipayPrice\n整套源码：PayPal $codePaypalPrice / 支付宝 $codeAlipayPrice"
            "vi" -> "Hàng tháng: PayPal $monthlyPaypalPrice / Alipay $monthlyAlipayPrice\nMua mã nguồn: PayPal $codePaypalPrice / Alipay $codeAlipayPrice"
            "ja" -> "月額: PayPal $monthlyPaypalPrice / Alipay $monthlyAlipayPrice\nコード購入: PayPal $codePaypalPrice / Alipay $codeAlipayPrice"
            else -> "Monthly: PayPal $monthlyPaypalPrice / Alipay $monthlyAlipayPrice\nFull code: PayPal $codePaypalPrice / Alipay $codeAlipayPrice"
        }
        binding.monthlySubscriptionButton.text = productButtonText(PRODUCT_MONTHLY)
        binding.codePurchaseButton.text = productButtonText(PRODUCT_CODE_PURCHASE)
        binding.monthlySubscriptionButton.isSelected = selectedProductType == PRODUCT_MONTHLY
        binding.codePurchaseButton.isSelected = selectedProductType == PRODUCT_CODE_PURCHASE
        binding.paypalSubscribeButton.text = "${uiText("subscription_paypal")} - $paypalPrice"
        binding.alipaySubscribeButton.text = "${uiText("subscription_alipay")} - $alipayPrice"
        binding.paypalSubscribeButton.isEnabled = true
        binding.alipaySubscribeButton.isEnabled = true
    }

    /**
     * The selected button gets a dark fill with white text; the unselected one gets a light fill
     * with dark text.
     */
    private fun styleProductButton(button: Button, selected: Boolean) {
        button.backgroundTintList = ColorStateList.valueOf(
            Color.parseColor(if (selected) "#116C91" else "#EAF2F8")
        )
        button.setTextColor(Color.parseColor(if (selected) "#FFFFFF" else "#21455F"))
    }

    private fun productButtonText(productType: String): String {
        // The check mark follows selectedProductType, not the argument, so exactly one of the two
        // product buttons is prefixed.
        val prefix = if (selectedProductType == productType) "✓ " else ""
        return prefix + if (productType == PRODUCT_CODE_PURCHASE) {
            uiText("subscription_code_purchase")
        } else {
            uiText("subscription_monthly")
        }
    }

    /**
     * For example, amount " 30 " with currency "cny" becomes "CNY 30" in zh or ja and "30 CNY"
     * otherwise. A blank amount or currency gives the loading text even after prices have loaded.
     */
    private fun formatPrice(amount: String, currency: String): String {
        val normalizedCurrency = currency.uppercase(Locale.US)
        val normalizedAmount = amount.trim()
        if (normalizedAmount.isBlank() || normalizedCurrency.isBlank()) {
            return uiText("subscription_price_loading")
        }
        // Chinese and Japanese put the currency code first.
        return when (currentLanguage()) {
            "zh", "ja" -> "$normalizedCurrency $normalizedAmount"
            else -> "$normalizedAmount $normalizedCurrency"
        }
    }

    /**
     * order_info comes from the "sdk" object, but order_id comes from the top level of the
     * response. A blank order id does not stop the payment.
     */
    private fun startAlipaySdkCheckout(response: JSONObject) {
        val sdk = response.optJSONObject("sdk")
        val orderInfo = sdk?.optString("order_info")?.trim().orEmpty()
        val orderId = response.optString("order_id").trim()
        if (orderInfo.isBlank()) {
            binding.subscriptionStatusText.text =
                response.optString("message").ifBlank { uiText("subscription_checkout_failed") }
            return
        }
        binding.subscriptionStatusText.text = uiText("subscription_hint")
        thread {
            // payV2 blocks until the user finishes the Alipay flow, so it runs on a worker thread.
            // The second argument asks the SDK to show its own loading UI.
            val result = PayTask(activity).payV2(orderInfo, true)
            val resultStatus = result["resultStatus"].orEmpty()
            val resultPayload = JSONObject()
            // The whole result map is copied into the payload sent to the server, so the server
            // sees every field the SDK returned.
            for ((key, value) in result) {
                resultPayload.put(key, value)
            }
            activity.runOnUiThread {
                // "9000" is the Alipay status for a successful payment.
                if (resultStatus == "9000") {
                    completePayment("alipay", orderId, resultPayload)
                } else {
                    // memo is preferred, then result. The trim removes the trailing space when
                    // both are empty.
                    val message = result["memo"].orEmpty().ifBlank { result["result"].orEmpty() }
                    binding.subscriptionStatusText.text =
                        "${uiText("subscription_checkout_failed")}: $resultStatus $message".trim()
                }
            }
        }
    }

    /**
     * Both callers invoke this on the UI thread. The origin and token are read again here because
     * they may have changed since checkout started.
     */
    private fun completePayment(provider: String, orderId: String, resultPayload: JSONObject) {
        val base = normalizedAiOrigin()
        val authToken = token()
        if (base.isBlank() || authToken.isBlank()) {
            binding.subscriptionStatusText.text = uiText("invalid_server_url")
            return
        }
        binding.subscriptionStatusText.text = uiText("subscription_checking")
        thread {
            try {
                // For example,
                // {"provider":"alipay","order_id":"…","product_type":"code_purchase","result":{…}}.
                val body = JSONObject()
                    .put("provider", provider)
                    .put("order_id", orderId)
                    .put("product_type", selectedProductType)
                    .put("result", resultPayload)
                    .toString()
                val response = postJson("$base/api/subscription/complete", authToken, body, true)
                val active = response.optBoolean("active", false)
                activity.runOnUiThread {
                    setSubscriptionActive(active)
                    preferences.edit().putBoolean("subscription_active", active).apply()
                    val codePurchase = response.optJSONObject("code_purchase")
                    // Only a code_purchase object with a non-blank license_key opens the dialog,
                    // and the key is also written into the status text.
                    if (codePurchase != null && codePurchase.optString("license_key").isNotBlank()) {
                        showCodePurchaseDialog(codePurchase)
                        binding.subscriptionStatusText.text =
                            "${uiText("subscription_code_ready")}\n${uiText("subscription_code_key")}: ${codePurchase.optString("license_key")}"
                    } else if (active) {
                        binding.subscriptionStatusText.text = uiText("subscription_active")
                    } else {
                        binding.subscriptionStatusText.text =
                            response.optString("message").ifBlank { uiText("subscription_checkout_failed") }
                    }
                    // A code_purchase object with a blank key still prevents navigation, even
                    // though it shows no dialog.
                    if (active && codePurchase == null) {
                        showHome()
                    }
                }
            } catch (error: Exception) {
                logNetworkFailure("subscriptionComplete", "$base/api/subscription/complete", error)
                activity.runOnUiThread {
                    binding.subscriptionStatusText.text =
                        "${uiText("subscription_checkout_failed")}: ${error.message}"
                }
            }
        }
    }

    private fun showCodePurchaseDialog(codePurchase: JSONObject) {
        // The same text is shown in the dialog and saved by the neutral button, so the two always
        // match.
        val documentText = codePurchaseDocumentText(codePurchase)
        val content = TextView(activity).apply {
            text = documentText
            setTextIsSelectable(true)
            textSize = 15f
            setPadding(36, 24, 36, 8)
        }
        val dialog = AlertDialog.Builder(activity)
            .setTitle(uiText("subscription_code_ready"))
            .setView(content)
            .setPositiveButton(uiText("subscription_code_open_link")) { _, _ ->
                openCodePurchaseLink(codePurchase)
            }
            .setNegativeButton(uiText("exit"), null)
            .setNeutralButton(uiText("subscription_code_download_doc"), null)
            .create()
        // Replace the neutral button's listener so saving does not dismiss the dialog.
        dialog.setOnShowListener {
            // getButton returns the button only once the dialog is shown, which is why the
            // listener is set in the show callback.
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                .setOnClickListener { saveCodePurchaseDocument(documentText) }
        }
        dialog.show()
    }

    private fun codePurchaseDocumentText(codePurchase: JSONObject): String {
        val key = codePurchase.optString("license_key").trim()
        val downloadUrl = codePurchase.optString("download_url").trim()
        val directLink = codePurchase.optString("download_link").trim().ifBlank {
            if (downloadUrl.isBlank() || key.isBlank()) {
                downloadUrl
            } else {
                val separator = if (downloadUrl.contains("?")) "&" else "?"
                "$downloadUrl${separator}key=${Uri.encode(key)}"
            }
        }
        return buildString {
            appendLine(uiText("subscription_code_ready"))
            appendLine()
            appendLine("${uiText("subscription_code_key")}:")
            appendLine(key)
            appendLine()
            appendLine("${uiText("subscription_code_direct_link")}:")
            appendLine(directLink)
            // The plain download URL is listed separately only when it differs from the direct
            // link.
            if (downloadUrl.isNotBlank() && downloadUrl != directLink) {
                appendLine()
                appendLine("${uiText("subscription_code_download")}:")
                appendLine(downloadUrl)
            }
            appendLine()
            appendLine(uiText("subscription_code_copy_hint"))
        }
    }

    private fun openCodePurchaseLink(codePurchase: JSONObject) {
        // Builds the link the same way codePurchaseDocumentText does, so the two must be kept in
        // step or the button would open a different link than the one shown.
        val key = codePurchase.optString("license_key").trim()
        val downloadUrl = codePurchase.optString("download_url").trim()
        val link = codePurchase.optString("download_link").trim().ifBlank {
            if (downloadUrl.isBlank() || key.isBlank()) {
                downloadUrl
            } else {
                val separator = if (downloadUrl.contains("?")) "&" else "?"
                "$downloadUrl${separator}key=${Uri.encode(key)}"
            }
        }
        // With no link at all, the document-failure toast is reused.
        if (link.isBlank()) {
            Toast.makeText(activity, uiText("subscription_code_doc_failed"), Toast.LENGTH_SHORT).show()
            return
        }
        openExternalUrl(link)
    }

    private fun openExternalUrl(url: String) {
        // The chooser with the BROWSABLE category lets the user pick a browser or app for the
        // link.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
        }
        activity.startActivity(Intent.createChooser(intent, null))
    }

    private fun saveCodePurchaseDocument(content: String) {
        try {
            val timestamp = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date())
            val fileName = "aicamera-code-purchase-$timestamp.txt"
            // Below Android Q the file is written straight into the public Downloads folder. From
            // Q on, it is inserted through MediaStore.Downloads, which needs no direct path.
            val savedUri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val downloadsDir = android.os.Environment.getExternalStoragePublicDirectory(
                    android.os.Environment.DIRECTORY_DOWNLOADS
                )
                if (!downloadsDir.exists()) {
                    downloadsDir.mkdirs()
                }
                val document = File(downloadsDir, fileName)
                document.writeText(content, Charsets.UTF_8)
                Uri.fromFile(document)
            } else {
                val values = ContentValues().apply {
                    put(MediaStore.Downloads.DISPLAY_NAME, fileName)
                    put(MediaStore.Downloads.MIME_TYPE, "text/plain")
                    put(MediaStore.Downloads.RELATIVE_PATH, android.os.Environment.DIRECTORY_DOWNLOADS)
                }
                // error() throws IllegalStateException, which the catch below turns into the
                // failure toast with its message.
                val uri = activity.contentResolver.insert(
                    MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                    values
                ) ?: error("Cannot create download document.")
                activity.contentResolver.openOutputStream(uri)?.use { stream ->
                    stream.write(content.toByteArray(Charsets.UTF_8))
                } ?: error("Cannot write download document.")
                uri
            }
            Toast.makeText(
                activity,
                "${uiText("subscription_code_doc_saved")}: $savedUri",
                Toast.LENGTH_LONG
            ).show()
        } catch (error: Exception) {
            Toast.makeText(
                activity,
                "${uiText("subscription_code_doc_failed")}: ${error.message}",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * These values are also the wire values sent as product_type and compared in selectProduct.
     */
    companion object {
        private const val PRODUCT_MONTHLY = "monthly"
        private const val PRODUCT_CODE_PURCHASE = "code_purchase"
    }
}
