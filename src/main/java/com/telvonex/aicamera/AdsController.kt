/*
 * Drives the ads screen of the main activity: buying credits through PayPal or Alipay, drafting
 * and publishing an X post, generating a promo video from a source link and ad copy, previewing
 * it, and republishing past videos from a history page. Server calls made here go through the
 * postJson and getJson callbacks on threads started with kotlin's thread, and their results are
 * applied on the UI thread through runOnUiThread. Balance, package list and per-action costs live
 * in fields that refreshStatus fills and that the generate and publish checks read. Drafts and
 * open previews are saved in the ads_page_state preferences, so onPageShown and
 * onSocialAuthReturned can rebuild them after the user leaves the app. bindActions wires the views
 * once, applyLanguage relabels them, and release stops the players and the video polling.
 */
package com.telvonex.aicamera

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import com.alipay.sdk.app.PayTask
import com.telvonex.aicamera.databinding.ActivityMainBinding
import com.paypal.android.corepayments.CoreConfig
import com.paypal.android.corepayments.Environment
import com.paypal.android.paypalwebpayments.PayPalPresentAuthChallengeResult
import com.paypal.android.paypalwebpayments.PayPalWebCheckoutClient
import com.paypal.android.paypalwebpayments.PayPalWebCheckoutFinishStartResult
import com.paypal.android.paypalwebpayments.PayPalWebCheckoutRequest
import java.text.Normalizer
import java.util.Locale
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONObject

/**
 * Typed Int because it is passed as the timeoutMs argument of postJson; 30 * 60_000 is 1,800,000
 * ms, so the first video request may wait 30 minutes.
 */
private const val VIDEO_REQUEST_TIMEOUT_MS = 30 * 60_000
/**
 * Sleep between status polls in generateVideo; with the 30-minute window below, this allows at
 * most about 360 polls.
 */
private const val VIDEO_POLL_INTERVAL_MS = 5_000L
/**
 * Measured from the moment the first POST returns, not from when it was sent, so the initial
 * request gets its own full timeout before this window starts.
 */
private const val VIDEO_POLL_WINDOW_MS = 30 * 60_000L

/**
 * Host services arrive as lambdas, so the origin, the token, login state and language are read
 * fresh on every call rather than fixed at construction.
 */
class AdsController(
    internal val activity: MainActivity,
    internal val binding: ActivityMainBinding,
    internal val uiText: (String) -> String,
    internal val uiTextArgs: (String, Array<Pair<String, Any?>>) -> String,
    private val normalizedAiOrigin: () -> String?,
    private val token: () -> String,
    internal val currentLanguage: () -> String,
    private val isLoggedIn: () -> Boolean,
    private val requireLoginForAds: () -> Boolean,
    internal val postJson: (url: String, token: String, body: String, realtime: Boolean, timeoutMs: Int) -> JSONObject,
    internal val getJson: (url: String, token: String, realtime: Boolean) -> JSONObject,
    internal val logNetworkFailure: (operation: String, url: String, error: Exception) -> Unit,
    internal val startSocialAuthorization: (platform: String) -> Unit,
    private val historicalTaskLinks: () -> List<Pair<String, String>>
) {
    /**
     * Holds the state that must outlive the page: the keys tweet_text, tweet_draft_id,
     * preview_video and history_preview_video.
     */
    internal val adsPreferences = activity.getSharedPreferences("ads_page_state", Context.MODE_PRIVATE)
    /**
     * One player per preview surface; each is released before a replacement is built and is set to
     * null when its preview closes.
     */
    private var previewPlayer: ExoPlayer? = null
    private var historyPreviewPlayer: ExoPlayer? = null
    /**
     * The video in the main preview; publishCurrentVideo refuses to run while this is null.
     */
    private var currentVideo: JSONObject? = null
    private var currentHistoryVideo: JSONObject? = null
    /**
     * Starts at 0.0 and changes only when a status, publish or generate response is applied, so
     * until refreshStatus finishes every credit check fails and opens the recharge dialog.
     */
    internal var currentBalance = 0.0
    /**
     * Package id sent to checkout; it defaults to credits_1, so checkout still has an id if the
     * user never taps a package.
     */
    private var selectedPackageId = "credits_1"
    private var packages = JSONArray()
    internal var rechargeDialog: AlertDialog? = null
    /**
     * Buttons of the open recharge dialog, keyed by package id in insertion order; cleared on
     * dismiss, so updatePackageButtons then has nothing to restyle.
     */
    private val packageButtons = linkedMapOf<String, Button>()
    /**
     * Kept after startPayPal so handlePayPalReturn can finish the same checkout when the browser
     * returns; null means no PayPal flow was started.
     */
    private var payPalCheckoutClient: PayPalWebCheckoutClient? = null
    /**
     * Both pending fields are set from the checkout response just before the provider flow starts.
     */
    internal var pendingPaymentProvider = ""
    internal var pendingLocalOrderId = ""
    /**
     * Sent as draftId when the post is published; restoreTweetDraft reads it back from
     * preferences.
     */
    internal var currentTweetDraftId = ""
    /**
     * Both costs keep these defaults until the status endpoint returns generate_cost and
     * publish_cost.
     */
    private var currentGenerateCost = 0.5
    private var currentPublishCost = 0.5
    /**
     * Volatile because the video polling thread reads it while release writes it on the UI thread.
     */
    @Volatile private var released = false

    /**
     * Call once per binding: addTextChangedListener adds another watcher on each call instead of
     * replacing the earlier one.
     */
    fun bindActions() {
        binding.adsRechargeButton.setOnClickListener { showRechargeDialog() }
        binding.adsSelectHistoryLinkButton.setOnClickListener { chooseHistoricalTaskLink() }
        binding.adsGenerateCopyButton.setOnClickListener { generateCopy() }
        binding.adsGenerateTweetButton.setOnClickListener { generateTweet(regenerate = false) }
        binding.adsRegenerateTweetButton.setOnClickListener { generateTweet(regenerate = true) }
        binding.adsPublishTweetButton.setOnClickListener { publishTweet() }
        binding.adsTweetInput.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            // Recounts on every keystroke, which also turns the publish button on or off.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = updateTweetCount()
            override fun afterTextChanged(s: Editable?) {
                // Saved on every edit so the draft survives leaving the page; restoreTweetDraft
                // reads it back.
                adsPreferences.edit().putString("tweet_text", s?.toString().orEmpty()).apply()
            }
        })
        // Lets the multi-line post field scroll inside the scrolling page. While the field itself
        // can scroll, the parent is told not to intercept the drag, and that block is lifted on
        // release or cancel.
        binding.adsTweetInput.setOnTouchListener { view, event ->
            val canScroll = view.canScrollVertically(-1) || view.canScrollVertically(1)
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    if (canScroll) view.parent.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.parent.requestDisallowInterceptTouchEvent(false)
            }
            // Returning false leaves the event unconsumed, so the text field still places the
            // cursor, selects text and scrolls itself.
            false
        }
        binding.adsGenerateVideoButton.setOnClickListener { generateVideo() }
        binding.adsPublishButton.setOnClickListener { publishCurrentVideo() }
        binding.adsClosePreviewButton.setOnClickListener { closePreview() }
        binding.adsHistoryButton.setOnClickListener { openHistoryPage() }
        binding.adsHistoryBackButton.setOnClickListener { closeHistoryPage() }
        binding.adsHistoryPublishButton.setOnClickListener { publishHistoryVideo() }
        binding.adsHistoryClosePreviewButton.setOnClickListener { closeHistoryPreview() }
    }

    /**
     * Reads every label again through uiText, so it can run after a language switch. The
     * publish-post label and the package buttons are rebuilt by their own helpers because they
     * embed a cost or a price.
     */
    fun applyLanguage() {
        binding.adsTitleText.text = uiText("ads_title")
        binding.adsHistoryButton.text = uiText("ads_history")
        binding.adsHistoryPageTitleText.text = uiText("ads_history_page_title")
        binding.adsHistoryBackButton.text = uiText("ads_back")
        binding.adsHistoryPublishButton.text = uiText("ads_publish_again")
        binding.adsHistoryClosePreviewButton.text = uiText("ads_back_to_history")
        binding.adsPaymentHintText.text = uiText("ads_payment_hint")
        binding.adsRechargeButton.text = uiText("ads_recharge")
        binding.adsSourceUrlInput.hint = uiText("ads_url_hint")
        binding.adsSelectHistoryLinkButton.text = uiText("ads_choose_history_link")
        binding.adsRevenueTargetInput.hint = uiText("ads_revenue_target_hint")
        binding.adsRevenueTargetHintText.text = uiText("ads_revenue_target_explainer")
        binding.adsHistoryRevenueTargetInput.hint = uiText("ads_revenue_target_hint")
        binding.adsRequirementsInput.hint = uiText("ads_requirements_hint")
        binding.adsGenerateCopyButton.text = uiText("ads_generate_copy")
        binding.adsCopyInput.hint = uiText("ads_copy_hint")
        binding.adsGenerateTweetButton.text = uiText("ads_generate_tweet")
        binding.adsTweetReviewTitleText.text = uiText("ads_tweet_review_title")
        binding.adsTweetInput.hint = uiText("ads_tweet_hint")
        binding.adsRegenerateTweetButton.text = uiText("ads_regenerate_tweet")
        updatePublishTweetButtonLabel()
        binding.adsGenerateVideoButton.text = uiText("ads_generate_video")
        binding.adsPublishButton.text = uiText("ads_publish")
        binding.adsClosePreviewButton.text = uiText("ads_close_preview")
        // The platform names stay as fixed text in every language.
        binding.adsYoutubeCheckBox.text = "YouTube"
        binding.adsXCheckBox.text = "X / Twitter"
        updatePackageButtons()
        // For a logged-in user the balance text is left alone, since only refreshStatus supplies
        // the figure.
        if (!isLoggedIn()) binding.adsCreditBalanceText.text = uiText("ads_login_to_view")
    }

    /**
     * Restores the saved preview and draft before loading fresh data, so they reappear even if the
     * status request fails.
     */
    fun onPageShown() {
        restorePreview()
        restoreTweetDraft()
        if (isLoggedIn()) refreshStatus()
        else {
            binding.adsCreditBalanceText.text = uiText("ads_login_to_view")
            binding.adsStatusText.text = uiText("ads_guest_hint")
        }
    }

    /**
     * Runs after the user comes back from a social login. A saved history preview takes priority:
     * if one parses, the history page is shown and the message goes to its status line; otherwise
     * the main preview is restored and the message goes to the main status line.
     */
    fun onSocialAuthReturned(platform: String) {
        // The post review gets its own note only for X, and only while the review panel is
        // visible.
        if (platform == "x" && binding.adsTweetReviewContainer.isVisible) {
            binding.adsTweetStatusText.text = uiText("ads_tweet_authorized_return")
        }
        if (!restoreHistoryPreview()) {
            restorePreview()
            binding.adsStatusText.text = uiTextArgs(
                "ads_authorized_return",
                arrayOf("platform" to platformDisplayName(platform))
            )
        } else {
            binding.adsHistoryStatusText.text = uiTextArgs(
                "ads_authorized_return",
                arrayOf("platform" to platformDisplayName(platform))
            )
        }
    }

    /**
     * Does nothing unless startPayPal created a client earlier and an intent was delivered.
     */
    fun handlePayPalReturn(intent: Intent?) {
        val client = payPalCheckoutClient ?: return
        if (intent == null) return
        when (val result = client.finishStart(intent)) {
            is PayPalWebCheckoutFinishStartResult.Success -> {
                // The Alipay path sends the local order id from the checkout response; this path
                // instead passes PayPal's own order id, together with the payer id.
                completePayment(
                    "paypal",
                    result.orderId.orEmpty(),
                    JSONObject().put("payer_id", result.payerId.orEmpty())
                )
            }
            is PayPalWebCheckoutFinishStartResult.Canceled -> {
                binding.adsStatusText.text = uiText("ads_payment_canceled")
            }
            is PayPalWebCheckoutFinishStartResult.Failure -> {
                binding.adsStatusText.text = uiTextArgs("ads_failed", arrayOf("error" to (result.error.message ?: "unknown")))
            }
            else -> Unit
        }
    }

    /**
     * Sets released first, so a running video poll loop exits at its next check and skips its UI
     * updates. It then dismisses the dialog and frees both players.
     */
    fun release() {
        released = true
        rechargeDialog?.dismiss()
        rechargeDialog = null
        previewPlayer?.release()
        previewPlayer = null
        historyPreviewPlayer?.release()
        historyPreviewPlayer = null
    }

    private fun selectPackage(packageId: String) {
        selectedPackageId = packageId
        updatePackageButtons()
    }

    /**
     * Fetches balance, prices and costs from the credits status endpoint, and returns without a
     * request when the origin or token is blank. With openRechargeWhenReady the recharge dialog
     * opens once the package list is stored; showRechargeDialog uses this when no prices are
     * loaded yet.
     */
    private fun refreshStatus(openRechargeWhenReady: Boolean = false) {
        val base = normalizedAiOrigin().orEmpty()
        val accessToken = token()
        if (base.isBlank() || accessToken.isBlank()) return
        thread {
            try {
                // responseData accepts both a body wrapped in a data object and an unwrapped one.
                val response = responseData(getJson("$base/api/ads/credits/status", accessToken, true))
                activity.runOnUiThread {
                    // These fields are written here on the UI thread, the same thread whose click
                    // handlers read them.
                    packages = response.optJSONArray("packages") ?: JSONArray()
                    currentBalance = response.optDouble("balance", 0.0)
                    currentGenerateCost = response.optDouble("generate_cost", 0.5)
                    currentPublishCost = response.optDouble("publish_cost", 0.5)
                    // The label shows the server's own balance string, or the text 0.0 when the
                    // field is missing.
                    binding.adsCreditBalanceText.text =
                        uiTextArgs("ads_balance", arrayOf("balance" to response.optString("balance", "0.0")))
                    updatePublishTweetButtonLabel()
                    updatePackageButtons()
                    if (openRechargeWhenReady) showRechargeDialog()
                }
            } catch (e: Exception) {
                logNetworkFailure("adCreditStatus", "$base/api/ads/credits/status", e)
                activity.runOnUiThread {
                    binding.adsStatusText.text = uiTextArgs("ads_failed", arrayOf("error" to (e.message ?: "unknown")))
                }
            }
        }
    }

    /**
     * Restyles every button in the open dialog from packageButtons; before the dialog exists, or
     * after it closes, the map is empty and nothing changes.
     */
    private fun updatePackageButtons() {
        packageButtons.forEach { (packageId, button) ->
            val option = findPackage(packageId)
            // The credit count shown is the text after the last underscore of the id, e.g.
            // credits_10 gives 10; an id with no underscore is shown whole.
            val credits = packageId.substringAfterLast('_')
            val paypal = option?.optJSONObject("paypal")
            val alipay = option?.optJSONObject("alipay")
            val selected = selectedPackageId == packageId
            // A provider missing from the package leaves its half empty, so a line can read, for
            // example, "PayPal 4.99 USD | ".
            val paypalText = paypal?.let { "PayPal ${it.optString("amount")} ${it.optString("currency")}" }.orEmpty()
            val alipayText = alipay?.let { "Alipay ${it.optString("amount")} ${it.optString("currency")}" }.orEmpty()
            button.text = buildString {
                if (selected) append("✓ ")
                append(uiTextArgs("ads_credit_package", arrayOf("credits" to credits)))
                append("\n")
                append(paypalText)
                append(" | ")
                append(alipayText)
            }
            button.isSelected = selected
            button.setTextColor(if (selected) Color.WHITE else Color.parseColor("#183344"))
            button.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
            button.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // dp converts to pixels, e.g. 14 dp at density 2.0 is 28 px.
                cornerRadius = dp(14).toFloat()
                setColor(if (selected) Color.parseColor("#00699D") else Color.parseColor("#F2F7FB"))
                setStroke(dp(if (selected) 3 else 1), Color.parseColor(if (selected) "#56D6FF" else "#B9D2E3"))
            }
            button.alpha = 1f
            button.elevation = dp(if (selected) 8 else 1).toFloat()
            button.scaleX = if (selected) 1.02f else 1.0f
            button.scaleY = if (selected) 1.02f else 1.0f
            // Screen readers get the same text, with ", selected" added for the chosen package.
            button.contentDescription = button.text.toString() + if (selected) ", selected" else ""
        }
    }

    /**
     * Requires login, then needs the package list; with none loaded it asks refreshStatus to fetch
     * prices and call back here. Any earlier dialog is dismissed and the button map cleared before
     * new buttons are built, so the map only refers to the dialog on screen.
     */
    private fun showRechargeDialog() {
        if (!requireLoginForAds()) return
        if (packages.length() == 0) {
            binding.adsStatusText.text = uiText("ads_prices_loading")
            refreshStatus(openRechargeWhenReady = true)
            return
        }
        rechargeDialog?.dismiss()
        packageButtons.clear()
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(20), dp(8), dp(20), dp(8))
        }
        content.addView(TextView(activity).apply {
            text = uiText("ads_choose_package")
            setTextColor(Color.parseColor("#36566E")); textSize = 14f; setPadding(0, 0, 0, dp(10))
        })
        for (index in 0 until packages.length()) {
            // Entries that are not JSON objects are skipped.
            val option = packages.optJSONObject(index) ?: continue
            val packageId = option.optString("id")
            val button = Button(activity).apply {
                isAllCaps = false; gravity = Gravity.CENTER; minHeight = dp(68)
                // Tapping a package only changes the selection and restyles the buttons; payment
                // starts from the provider buttons below.
                setOnClickListener { selectPackage(packageId) }
            }
            // If two packages share an id, the later button replaces the earlier one in the map.
            packageButtons[packageId] = button
            content.addView(button, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(76)
            ).apply { bottomMargin = dp(8) })
        }
        content.addView(TextView(activity).apply {
            text = uiText("ads_choose_payment")
            setTextColor(Color.parseColor("#36566E")); textSize = 14f; setPadding(0, dp(4), 0, dp(8))
        })
        val paymentRow = LinearLayout(activity).apply { orientation = LinearLayout.HORIZONTAL }
        paymentRow.addView(Button(activity).apply {
            text = "PayPal"; isAllCaps = false
            setOnClickListener { startCheckout("paypal") }
        }, LinearLayout.LayoutParams(0, dp(52), 1f).apply { marginEnd = dp(5) })
        paymentRow.addView(Button(activity).apply {
            text = "Alipay"; isAllCaps = false
            setOnClickListener { startCheckout("alipay") }
        }, LinearLayout.LayoutParams(0, dp(52), 1f).apply { marginStart = dp(5) })
        content.addView(paymentRow)
        // The dismiss listener clears both the map and the field, whether the dialog closes by
        // cancel, by an outside tap or by a later dismiss call.
        rechargeDialog = AlertDialog.Builder(activity)
            .setTitle(uiText("ads_recharge_title"))
            .setView(content)
            .setNegativeButton(android.R.string.cancel, null)
            .setOnDismissListener { packageButtons.clear(); rechargeDialog = null }
            .create()
        rechargeDialog?.show()
        // Runs after the buttons are registered, so their first text and style come from the
        // current selection and loaded prices.
        updatePackageButtons()
    }

    /**
     * Linear scan by id. Returns null when no package has that id, and updatePackageButtons then
     * shows that button without prices.
     */
    private fun findPackage(packageId: String): JSONObject? {
        for (index in 0 until packages.length()) {
            val option = packages.optJSONObject(index) ?: continue
            if (option.optString("id") == packageId) return option
        }
        return null
    }

    /**
     * Asks the server to create an order for the selected package with the chosen provider, then
     * passes the response to the PayPal or Alipay flow on the UI thread. Any provider string other
     * than paypal takes the Alipay path.
     */
    private fun startCheckout(provider: String) {
        if (!requireLoginForAds()) return
        val base = normalizedAiOrigin().orEmpty()
        val accessToken = token()
        if (base.isBlank() || accessToken.isBlank()) return
        binding.adsStatusText.text = uiText("ads_payment_starting")
        thread {
            try {
                val response = postJson(
                    "$base/api/ads/credits/checkout", accessToken,
                    JSONObject().put("provider", provider).put("package_id", selectedPackageId).toString(), true, 60_000
                )
                activity.runOnUiThread {
                    pendingPaymentProvider = provider
                    // The pending fields are stored before the provider flow starts, so they are
                    // set even if that flow then fails.
                    pendingLocalOrderId = response.optString("order_id")
                    if (provider == "paypal") startPayPal(response) else startAlipay(response)
                }
            } catch (e: Exception) {
                logNetworkFailure("adCreditCheckout", "$base/api/ads/credits/checkout", e)
                activity.runOnUiThread {
                    binding.adsStatusText.text = uiTextArgs("ads_failed", arrayOf("error" to (e.message ?: "unknown")))
                }
            }
        }
    }

    /**
     * Builds a PayPal web checkout from the sdk block of the checkout response. A missing order id
     * or client id stops with the unavailable message. A blank return URL falls back to a fixed
     * app URL.
     */
    private fun startPayPal(response: JSONObject) {
        val sdk = response.optJSONObject("sdk") ?: JSONObject()
        val orderId = sdk.optString("order_id")
        val clientId = sdk.optString("client_id")
        val returnUrl = sdk.optString("return_url").ifBlank { "aicamera://paypalpay" }
        if (orderId.isBlank() || clientId.isBlank()) {
            binding.adsStatusText.text = uiText("ads_payment_unavailable"); return
        }
        // Only an environment of live, in any letter case, selects the live service; any other
        // value, including a missing one, uses the sandbox.
        val environment = when (sdk.optString("environment").lowercase(Locale.US)) {
            "live" -> Environment.LIVE
            else -> Environment.SANDBOX
        }
        val client = PayPalWebCheckoutClient(activity, CoreConfig(clientId, environment), returnUrl)
        payPalCheckoutClient = client
        // Only an immediate failure to present the checkout is reported here; the result of the
        // checkout itself arrives later through handlePayPalReturn.
        when (val result = client.start(activity, PayPalWebCheckoutRequest(orderId))) {
            is PayPalPresentAuthChallengeResult.Failure ->
                binding.adsStatusText.text =
                    uiTextArgs("ads_failed", arrayOf("error" to (result.error.message ?: "unknown")))
            else -> Unit
        }
    }

    /**
     * Requires order_info in the sdk block. PayTask.payV2 blocks until the Alipay flow ends, so it
     * runs on its own thread; its result map is copied into JSON and passed on with the local
     * order id.
     */
    private fun startAlipay(response: JSONObject) {
        val orderInfo = response.optJSONObject("sdk")?.optString("order_info").orEmpty()
        val localOrderId = response.optString("order_id")
        if (orderInfo.isBlank()) {
            binding.adsStatusText.text = uiText("ads_payment_unavailable"); return
        }
        thread {
            val result = PayTask(activity).payV2(orderInfo, true)
            val resultPayload = JSONObject().apply { result.forEach { (key, value) -> put(key, value) } }
            activity.runOnUiThread {
                // Only a resultStatus of exactly "9000" moves on to server verification; any other
                // status shows the memo, or the result field when there is no memo.
                if (result["resultStatus"] == "9000") completePayment("alipay", localOrderId, resultPayload)
                else binding.adsStatusText.text =
                    uiTextArgs("ads_failed", arrayOf("error" to (result["memo"] ?: result["result"].orEmpty())))
            }
        }
    }

    /**
     * Shows a verifying message, then runs CompletePaymentTask on a new thread with the origin and
     * token read now on the UI thread.
     */
    private fun completePayment(provider: String, orderId: String, result: JSONObject) {
        val base = normalizedAiOrigin().orEmpty()
        val accessToken = token()
        binding.adsStatusText.text = uiText("ads_payment_verifying")
        thread(block = CompletePaymentTask(provider, orderId, this, result, base, accessToken))
    }

    private fun chooseHistoricalTaskLink() {
        if (!requireLoginForAds()) return
        val candidates = historicalTaskLinks()
            .filter { (_, link) -> link.startsWith("http://") || link.startsWith("https://") }
            .distinctBy { it.second }
        if (candidates.isEmpty()) {
            binding.adsStatusText.text = uiText("ads_history_link_empty")
            return
        }
        // Each item shows the platform on one line and the link below it.
        val labels = candidates.map { (platform, link) -> "$platform\n$link" }.toTypedArray()
        AlertDialog.Builder(activity)
            .setTitle(uiText("ads_choose_history_link"))
            .setItems(labels) { dialog, which ->
                val selectedLink = candidates[which].second
                binding.adsSourceUrlInput.setText(selectedLink)
                // Puts the cursor at the end of the inserted link.
                binding.adsSourceUrlInput.setSelection(selectedLink.length)
                binding.adsStatusText.text = uiText("ads_history_link_selected")
                dialog.dismiss()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Validates the optional revenue target and adds it to the payload. Blank input is accepted
     * and adds nothing. Text that does not parse, is not finite, is zero or negative, or exceeds
     * 999,999,999.99 returns false and leaves the payload untouched. For " 1500.5 " it stores the
     * trimmed text "1500.5", not the parsed number, with currency USD. NaN and Infinity parse but
     * fail the isFinite test.
     */
    internal fun addOptionalRevenueTarget(payload: JSONObject, rawValue: String): Boolean {
        val targetValue = rawValue.trim()
        if (targetValue.isBlank()) return true
        val targetAmount = targetValue.toDoubleOrNull()
        if (targetAmount == null || !targetAmount.isFinite() || targetAmount <= 0 || targetAmount > 999_999_999.99) {
            return false
        }
        payload.put("targetAmount", targetValue).put("currency", "USD")
        return true
    }

    /**
     * Needs a source URL. It disables the copy button, then runs GenerateCopyTask on a new thread
     * with this controller and the URL, origin and token captured here.
     */
    private fun generateCopy() {
        if (!requireLoginForAds()) return
        val sourceUrl = binding.adsSourceUrlInput.text.toString().trim()
        if (sourceUrl.isBlank()) {
            binding.adsStatusText.text = uiText("ads_url_required"); return
        }
        val base = normalizedAiOrigin().orEmpty()
        val accessToken = token()
        binding.adsGenerateCopyButton.isEnabled = false
        binding.adsStatusText.text = uiText("ads_copy_generating")
        thread(block = GenerateCopyTask(sourceUrl, this, base, accessToken))
    }

    /**
     * Takes the same inputs as generateCopy but drives the post review panel, which is shown at
     * once so its status line is visible. Both post buttons are disabled before GenerateTweetTask
     * starts.
     */
    private fun generateTweet(regenerate: Boolean) {
        if (!requireLoginForAds()) return
        val sourceUrl = binding.adsSourceUrlInput.text.toString().trim()
        if (sourceUrl.isBlank()) {
            binding.adsStatusText.text = uiText("ads_url_required")
            return
        }
        val base = normalizedAiOrigin().orEmpty()
        val accessToken = token()
        binding.adsGenerateTweetButton.isEnabled = false
        binding.adsRegenerateTweetButton.isEnabled = false
        binding.adsTweetReviewContainer.isVisible = true
        binding.adsTweetStatusText.text =
            uiText(if (regenerate) "ads_tweet_regenerating" else "ads_tweet_generating")
        thread(block = GenerateTweetTask(sourceUrl, this, regenerate, base, accessToken))
    }

    /**
     * Publishes the reviewed text to X. The checks run in this order: login, a weighted length of
     * 1 to 280, a local balance check that opens the recharge dialog, then the revenue target.
     * Only after all of them does a background thread check whether X is authorized and then call
     * the publish endpoint with a 90 s timeout.
     */
    private fun publishTweet() {
        if (!requireLoginForAds()) return
        val text = binding.adsTweetInput.text.toString().trim()
        // Uses the same weighting as the counter under the field, so any text the counter shows in
        // range passes this check.
        val length = xTweetWeightedLength(text)
        if (text.isBlank() || length > 280) {
            binding.adsTweetStatusText.text = uiText("ads_tweet_invalid")
            return
        }
        // Compared against the last known balance; the publish response later replaces that value.
        if (currentBalance < currentPublishCost) {
            binding.adsTweetStatusText.text = uiText("ads_insufficient_credits")
            showRechargeDialog()
            return
        }
        // sourceUrl is read from the field at publish time, so it reflects any edit made after the
        // post was generated.
        val payload = JSONObject()
            .put("draftId", currentTweetDraftId)
            .put("text", text)
            .put("sourceUrl", binding.adsSourceUrlInput.text.toString().trim())
        if (!addOptionalRevenueTarget(payload, binding.adsRevenueTargetInput.text.toString())) {
            binding.adsTweetStatusText.text = uiText("ads_revenue_target_invalid")
            return
        }
        val base = normalizedAiOrigin().orEmpty()
        val accessToken = token()
        binding.adsPublishTweetButton.isEnabled = false
        binding.adsTweetStatusText.text = uiText("ads_tweet_checking_auth")
        thread {
            try {
                val status = responseData(getJson("$base/api/social-auth/x/status", accessToken, true))
                // A missing authorized flag counts as not authorized. The button is re-enabled and
                // the X login flow starts, and onSocialAuthReturned reports the return later.
                if (!status.optBoolean("authorized", false)) {
                    activity.runOnUiThread {
                        binding.adsTweetStatusText.text = uiTextArgs(
                            "ads_authorization_required",
                            arrayOf("platform" to "X/Twitter")
                        )
                        binding.adsPublishTweetButton.isEnabled = true
                        startSocialAuthorization("x")
                    }
                    return@thread
                }
                activity.runOnUiThread { binding.adsTweetStatusText.text = uiText("ads_tweet_publishing") }
                val response = responseData(postJson(
                    "$base/api/ads/x/tweet-publish",
                    accessToken,
                    payload.toString(),
                    true,
                    90_000
                ))
                activity.runOnUiThread {
                    // The balance keeps its current value when the response omits it, and the
                    // label then shows that value through formatCreditCost.
                    currentBalance = response.optDouble("balance", currentBalance)
                    binding.adsCreditBalanceText.text = uiTextArgs(
                        "ads_balance",
                        arrayOf("balance" to response.optString("balance", formatCreditCost(currentBalance)))
                    )
                    // A mode of daily_until_target gets the campaign-started message; every other
                    // mode gets the plain success message.
                    binding.adsTweetStatusText.text =
                        if (response.optString("mode") == "daily_until_target") {
                            uiText("ads_campaign_started")
                        } else {
                            uiText("ads_tweet_publish_success")
                        }
                    // Stays disabled after success, so a second tap cannot post the same text
                    // again; the next edit runs updateTweetCount, which enables it again for valid
                    // text.
                    binding.adsPublishTweetButton.isEnabled = false
                }
            } catch (error: Exception) {
                logNetworkFailure("adsPublishTweet", "$base/api/ads/x/tweet-publish", error)
                activity.runOnUiThread {
                    val message = error.message.orEmpty()
                    binding.adsTweetStatusText.text =
                        uiTextArgs("ads_failed", arrayOf("error" to (error.message ?: "unknown")))
                    binding.adsPublishTweetButton.isEnabled = true
                    // The check is made on the exception text alone: a message containing HTTP 401
                    // restarts the X login flow after the error is shown.
                    if (message.contains("HTTP 401")) startSocialAuthorization("x")
                }
            }
        }
    }

    /**
     * Fills the field only when it is empty, so text typed in this session is never overwritten.
     * The draft id is restored with the text, and setText then fires the watcher, which writes the
     * same text back to preferences.
     */
    private fun restoreTweetDraft() {
        if (binding.adsTweetInput.text.isNotBlank()) return
        val draft = adsPreferences.getString("tweet_text", "")?.takeIf { it.isNotBlank() } ?: return
        currentTweetDraftId = adsPreferences.getString("tweet_draft_id", "").orEmpty()
        binding.adsTweetInput.setText(draft)
        binding.adsTweetReviewContainer.isVisible = true
        binding.adsTweetStatusText.text = uiText("ads_tweet_ready")
        updateTweetCount()
    }

    /**
     * Shows the weighted length out of 280 and enables publishing only from 1 to 280; an empty
     * field shows 0 / 280 in the out-of-range colour, with the button off.
     */
    internal fun updateTweetCount() {
        val text = binding.adsTweetInput.text?.toString().orEmpty()
        val length = xTweetWeightedLength(text)
        binding.adsTweetCountText.text = "$length / 280"
        binding.adsTweetCountText.setTextColor(
            if (length in 1..280) Color.parseColor("#5D7284") else Color.parseColor("#B42318")
        )
        binding.adsPublishTweetButton.isEnabled = length in 1..280
    }

    /**
     * The label embeds the current publish cost, so it is redrawn whenever refreshStatus changes
     * that cost.
     */
    private fun updatePublishTweetButtonLabel() {
        binding.adsPublishTweetButton.text = uiTextArgs(
            "ads_publish_tweet",
            arrayOf("cost" to formatCreditCost(currentPublishCost))
        )
    }

    /**
     * Formats to two decimals in US style, then trims trailing zeros and then a trailing dot. For
     * example, 0.5 becomes 0.50 and then 0.5, and 2.0 becomes 2.00 and then 2. For 10.0 the result
     * is 10, because zero trimming stops at the dot.
     */
    internal fun formatCreditCost(value: Double): String =
        String.format(Locale.US, "%.2f", value).trimEnd('0').trimEnd('.')

    // Each URL counts as 23 characters; the text around it is weighted per code point.
    private fun xTweetWeightedLength(text: String): Int {
        val normalized = Normalizer.normalize(text, Normalizer.Form.NFC)
        var weight = 0
        var index = 0
        // Each match runs to the next whitespace, so punctuation stuck to a link counts as part of
        // it; index tracks where the last match ended.
        xUrlRegex.findAll(normalized).forEach { match ->
            weight += xTextSegmentWeight(normalized, index, match.range.first) + 23
            index = match.range.last + 1
        }
        weight += xTextSegmentWeight(normalized, index, normalized.length)
        return weight
    }

    // Code points in these ranges count once, all others twice.
    private fun xTextSegmentWeight(text: String, start: Int, end: Int): Int {
        var weight = 0
        var index = start
        while (index < end) {
            val codePoint = Character.codePointAt(text, index)
            // For example, a (97) counts 1, while a code point above 4351 outside the listed
            // ranges, such as most emoji, counts 2.
            weight += if (codePoint in 0..4351 || codePoint in 8192..8205 ||
                codePoint in 8208..8223 || codePoint in 8242..8247
            ) 1 else 2
            // Advances by two chars for a surrogate pair, so a supplementary code point is weighed
            // once and not as two halves.
            index += Character.charCount(codePoint)
        }
        return weight
    }

    /**
     * Unwraps a data envelope when one is present; otherwise the whole response is used.
     */
    internal fun responseData(response: JSONObject): JSONObject = response.optJSONObject("data") ?: response

    /**
     * Validates the URL, the copy text and the balance, then posts a video job and polls it. The
     * request may wait 30 minutes. If its answer is not already final and carries a job id, the
     * job is polled every 5 s until it reaches completed, failed, cancelled, canceled or error,
     * until 30 minutes pass, or until release is called.
     */
    private fun generateVideo() {
        if (!requireLoginForAds()) return
        val sourceUrl = binding.adsSourceUrlInput.text.toString().trim()
        val content = binding.adsCopyInput.text.toString().trim()
        if (sourceUrl.isBlank()) {
            binding.adsStatusText.text = uiText("ads_url_required"); return
        }
        if (content.isBlank()) {
            binding.adsStatusText.text = uiText("ads_copy_required"); return
        }
        if (currentBalance < currentGenerateCost) {
            binding.adsStatusText.text = uiText("ads_insufficient_credits"); showRechargeDialog(); return
        }
        val base = normalizedAiOrigin().orEmpty()
        val accessToken = token()
        binding.adsGenerateVideoButton.isEnabled = false
        binding.adsStatusText.text = uiText("ads_video_generating")
        thread {
            try {
                var response = responseData(postJson(
                    "$base/api/ads/videos", accessToken,
                    JSONObject()
                        .put("sourceUrl", sourceUrl)
                        .put("content", content)
                        .toString(),
                    true,
                    VIDEO_REQUEST_TIMEOUT_MS
                ))
                // Job id and status are read from the top level first, and from the nested video
                // object when blank.
                val jobId = response.optString("jobId").ifBlank { response.optJSONObject("video")?.optString("id").orEmpty() }
                val pollStartedAt = System.currentTimeMillis()
                var status = response.optString("status").ifBlank { response.optJSONObject("video")?.optString("status").orEmpty() }.lowercase()
                // A blank job id skips polling, so the status of the first response alone decides
                // the outcome.
                while (jobId.isNotBlank() && status !in setOf("completed", "failed", "cancelled", "canceled", "error")
                    && System.currentTimeMillis() - pollStartedAt < VIDEO_POLL_WINDOW_MS && !released) {
                    Thread.sleep(VIDEO_POLL_INTERVAL_MS)
                    response = responseData(getJson("$base/api/ads/videos/$jobId", accessToken, true))
                    status = response.optString("status").ifBlank { response.optJSONObject("video")?.optString("status").orEmpty() }.lowercase()
                }
                // After release the thread touches no views, not even to re-enable the button.
                if (released) return@thread
                // Still running when the window ends: the user is told the job continues in the
                // background and the button is re-enabled, but no preview is shown.
                if (status !in setOf("completed", "failed", "cancelled", "canceled", "error")) {
                    activity.runOnUiThread {
                        binding.adsStatusText.text = uiText("ads_video_background")
                        binding.adsGenerateVideoButton.isEnabled = true
                    }
                    return@thread
                }
                // Any final status other than completed becomes an exception carrying the video's
                // error text, so it shares the catch block's message and logging.
                if (status != "completed") {
                    val failureMessage = (response.optJSONObject("video") ?: JSONObject()).optString("error")
                        .ifBlank { uiText("ads_video_failed") }
                    throw IllegalStateException(failureMessage)
                }
                activity.runOnUiThread {
                    // The preview is shown first, then the balance is updated from the final
                    // response.
                    showPreview(response.optJSONObject("video") ?: JSONObject())
                    currentBalance = response.optDouble("balance", currentBalance)
                    binding.adsCreditBalanceText.text =
                        uiTextArgs("ads_balance", arrayOf("balance" to response.optString("balance", formatCreditCost(currentBalance))))
                    binding.adsStatusText.text = uiText("ads_video_ready")
                    binding.adsGenerateVideoButton.isEnabled = true
                }
            } catch (e: Exception) {
                logNetworkFailure("adsGenerateVideo", "$base/api/ads/videos", e)
                activity.runOnUiThread {
                    binding.adsStatusText.text = uiTextArgs("ads_failed", arrayOf("error" to (e.message ?: "unknown")))
                    binding.adsGenerateVideoButton.isEnabled = true
                }
            }
        }
    }

    /**
     * Refuses a video without a videoUrl. Otherwise it saves the JSON under preview_video so
     * restorePreview can rebuild it, replaces any earlier player, starts playback and scrolls the
     * page to the bottom.
     */
    private fun showPreview(video: JSONObject) {
        val videoUrl = video.optString("videoUrl")
        if (videoUrl.isBlank()) {
            binding.adsStatusText.text = uiText("ads_video_missing")
            return
        }
        currentVideo = video
        adsPreferences.edit().putString("preview_video", video.toString()).apply()
        binding.adsPreviewContainer.isVisible = true
        binding.adsPreviewTitleText.text = video.optString("title").ifBlank { uiText("ads_preview") }
        previewPlayer?.release()
        previewPlayer = ExoPlayer.Builder(activity).build().also { player ->
            binding.adsPreviewPlayer.player = player
            player.setMediaItem(MediaItem.fromUri(videoUrl))
            player.prepare()
            player.playWhenReady = true
        }
        // Posted with a 180 ms delay so the scroll runs after the container just made visible has
        // had a chance to be measured. It targets the first child's height and falls back to the
        // container's bottom.
        binding.adsPage.postDelayed({
            binding.adsPage.smoothScrollTo(
                0,
                binding.adsPage.getChildAt(0)?.height ?: binding.adsPreviewContainer.bottom
            )
        }, 180)
    }

    /**
     * Fully resets the main preview, including its saved copy, so onPageShown will not bring it
     * back.
     */
    private fun closePreview() {
        previewPlayer?.release()
        previewPlayer = null
        binding.adsPreviewPlayer.player = null
        binding.adsPreviewContainer.isVisible = false
        currentVideo = null
        adsPreferences.edit().remove("preview_video").apply()
        binding.adsStatusText.text = uiText("ads_preview_closed")
    }

    private fun restorePreview() {
        // Skips when a preview is already present, so returning to the page does not restart
        // playback. A saved value that is not valid JSON is deleted.
        if (currentVideo != null || binding.adsPreviewContainer.isVisible) return
        val saved = adsPreferences.getString("preview_video", "").orEmpty()
        if (saved.isBlank()) return
        runCatching { JSONObject(saved) }.onSuccess { showPreview(it) }
            .onFailure { adsPreferences.edit().remove("preview_video").apply() }
    }

    /**
     * Works like closePreview, but also unchecks both platform boxes and leaves the status text as
     * it is.
     */
    internal fun hidePublishedMainPreview() {
        previewPlayer?.release()
        previewPlayer = null
        binding.adsPreviewPlayer.player = null
        binding.adsPreviewContainer.isVisible = false
        binding.adsYoutubeCheckBox.isChecked = false
        binding.adsXCheckBox.isChecked = false
        currentVideo = null
        adsPreferences.edit().remove("preview_video").apply()
    }

    /**
     * History counterpart of showPreview. It saves under history_preview_video, swaps the list for
     * the preview panel and clears both platform boxes, so each opened video starts with no
     * platform chosen.
     */
    private fun showHistoryPreview(video: JSONObject) {
        val videoUrl = video.optString("videoUrl")
        if (videoUrl.isBlank()) {
            binding.adsHistoryStatusText.text = uiText("ads_video_missing")
            return
        }
        currentHistoryVideo = video
        adsPreferences.edit().putString("history_preview_video", video.toString()).apply()
        binding.adsHistoryContainer.isVisible = false
        binding.adsHistoryPreviewContainer.isVisible = true
        binding.adsHistoryPreviewTitleText.text = video.optString("title").ifBlank { uiText("ads_preview") }
        binding.adsHistoryYoutubeCheckBox.isChecked = false
        binding.adsHistoryXCheckBox.isChecked = false
        historyPreviewPlayer?.release()
        historyPreviewPlayer = ExoPlayer.Builder(activity).build().also { player ->
            binding.adsHistoryPreviewPlayer.player = player
            player.setMediaItem(MediaItem.fromUri(videoUrl))
            player.prepare()
            player.playWhenReady = true
        }
        binding.adsHistoryPage.postDelayed({
            binding.adsHistoryPage.smoothScrollTo(
                0,
                binding.adsHistoryPage.getChildAt(0)?.height ?: binding.adsHistoryPreviewContainer.bottom
            )
        }, 180)
    }

    /**
     * Frees the player and shows the list again; clearPersisted decides whether the saved entry is
     * deleted as well.
     */
    private fun closeHistoryPreview(clearPersisted: Boolean = true) {
        historyPreviewPlayer?.release()
        historyPreviewPlayer = null
        binding.adsHistoryPreviewPlayer.player = null
        binding.adsHistoryPreviewContainer.isVisible = false
        binding.adsHistoryContainer.isVisible = true
        currentHistoryVideo = null
        if (clearPersisted) adsPreferences.edit().remove("history_preview_video").apply()
    }

    /**
     * Returns true only when a saved history preview exists and parses; the pages are then swapped
     * and the preview shown. A corrupt entry is deleted and false is returned.
     */
    private fun restoreHistoryPreview(): Boolean {
        val saved = adsPreferences.getString("history_preview_video", "").orEmpty()
        if (saved.isBlank()) return false
        return runCatching { JSONObject(saved) }.onSuccess { video ->
            binding.adsPage.isVisible = false
            binding.adsHistoryPage.isVisible = true
            showHistoryPreview(video)
        }.onFailure {
            adsPreferences.edit().remove("history_preview_video").apply()
        }.isSuccess
    }

    /**
     * Publishes the main preview to the checked platforms after the login, preview, platform and
     * balance checks pass.
     */
    private fun publishCurrentVideo() {
        if (!requireLoginForAds()) return
        val video = currentVideo ?: run {
            binding.adsStatusText.text = uiText("ads_preview_required"); return
        }
        val platforms = mutableListOf<String>()
        if (binding.adsYoutubeCheckBox.isChecked) platforms += "youtube"
        if (binding.adsXCheckBox.isChecked) platforms += "x"
        if (platforms.isEmpty()) {
            binding.adsStatusText.text = uiText("ads_platform_required"); return
        }
        if (currentBalance < currentPublishCost) {
            binding.adsStatusText.text = uiText("ads_insufficient_credits"); showRechargeDialog(); return
        }
        checkAuthorizationThenPublish(
            video = video,
            platforms = platforms,
            historyMode = false,
            rawRevenueTarget = binding.adsRevenueTargetInput.text.toString()
        )
    }

    /**
     * Runs the same checks as publishCurrentVideo for the history preview. On a low balance it
     * leaves the history page, which also deletes the saved history preview, before opening the
     * recharge dialog.
     */
    private fun publishHistoryVideo() {
        if (!requireLoginForAds()) return
        val video = currentHistoryVideo ?: run {
            binding.adsHistoryStatusText.text = uiText("ads_preview_required")
            return
        }
        val platforms = mutableListOf<String>()
        if (binding.adsHistoryYoutubeCheckBox.isChecked) platforms += "youtube"
        if (binding.adsHistoryXCheckBox.isChecked) platforms += "x"
        if (platforms.isEmpty()) {
            binding.adsHistoryStatusText.text = uiText("ads_platform_required")
            return
        }
        if (currentBalance < currentPublishCost) {
            binding.adsHistoryStatusText.text = uiText("ads_insufficient_credits")
            closeHistoryPage()
            showRechargeDialog()
            return
        }
        checkAuthorizationThenPublish(
            video = video,
            platforms = platforms,
            historyMode = true,
            rawRevenueTarget = binding.adsHistoryRevenueTargetInput.text.toString()
        )
    }

    /**
     * Picks the status line and publish button of the active page and disables that button. It
     * then passes everything, including the raw revenue target text, to
     * CheckAuthorizationThenPublishTask on a new thread.
     */
    private fun checkAuthorizationThenPublish(
        video: JSONObject,
        platforms: List<String>,
        historyMode: Boolean,
        rawRevenueTarget: String
    ) {
        val base = normalizedAiOrigin().orEmpty()
        val accessToken = token()
        val statusText = if (historyMode) binding.adsHistoryStatusText else binding.adsStatusText
        val publishButton = if (historyMode) binding.adsHistoryPublishButton else binding.adsPublishButton
        publishButton.isEnabled = false
        thread(block = CheckAuthorizationThenPublishTask(platforms, this, rawRevenueTarget, base, video, accessToken, statusText, publishButton, historyMode))
    }

    /**
     * Any value other than x is shown as YouTube.
     */
    internal fun platformDisplayName(platform: String): String = when (platform) {
        "x" -> "X/Twitter"
        else -> "YouTube"
    }

    /**
     * Opening the page deletes any saved history preview, so restoreHistoryPreview will not reopen
     * it, and then reloads the list.
     */
    private fun openHistoryPage() {
        if (!requireLoginForAds()) return
        binding.adsPage.isVisible = false
        binding.adsHistoryPage.isVisible = true
        closeHistoryPreview(clearPersisted = true)
        loadHistory()
    }

    private fun closeHistoryPage() {
        closeHistoryPreview(clearPersisted = true)
        binding.adsHistoryPage.isVisible = false
        binding.adsPage.isVisible = true
    }

    /**
     * The list is read from videos at the top level of the raw response, without responseData; a
     * missing array is treated as empty.
     */
    private fun loadHistory() {
        if (!requireLoginForAds()) return
        val base = normalizedAiOrigin().orEmpty()
        val accessToken = token()
        binding.adsHistoryStatusText.text = uiText("ads_history_loading")
        thread {
            try {
                val response = getJson("$base/api/ads/videos/history", accessToken, true)
                val videos = response.optJSONArray("videos") ?: JSONArray()
                activity.runOnUiThread {
                    renderHistory(videos)
                    binding.adsHistoryStatusText.text =
                        uiText(if (videos.length() == 0) "ads_history_empty" else "ads_history_ready")
                }
            } catch (e: Exception) {
                logNetworkFailure("adsHistory", "$base/api/ads/videos/history", e)
                activity.runOnUiThread {
                    binding.adsHistoryStatusText.text = uiTextArgs("ads_failed", arrayOf("error" to (e.message ?: "unknown")))
                }
            }
        }
    }

    /**
     * Rebuilds the list from scratch. An empty array shows a single empty-state line. Otherwise
     * each video object gets a card with its title (or its source URL when untitled), the source
     * URL, a publish count taken from the published array (0 when absent), and a button that opens
     * that video's preview.
     */
    private fun renderHistory(videos: JSONArray) {
        binding.adsHistoryContainer.removeAllViews()
        if (videos.length() == 0) {
            binding.adsHistoryContainer.addView(TextView(activity).apply {
                text = uiText("ads_history_empty")
                setPadding(dp(16), dp(16), dp(16), dp(16))
                setTextColor(Color.parseColor("#36566E"))
            })
            return
        }
        for (index in 0 until videos.length()) {
            val video = videos.optJSONObject(index) ?: continue
            val item = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(dp(16), dp(14), dp(16), dp(14))
                setBackgroundColor(Color.WHITE)
            }
            item.addView(TextView(activity).apply {
                text = video.optString("title").ifBlank { video.optString("sourceUrl") }
                textSize = 16f
                setTextColor(Color.parseColor("#10212B"))
            })
            item.addView(TextView(activity).apply {
                text = video.optString("sourceUrl")
                textSize = 12f
                setTextColor(Color.parseColor("#5D7284"))
            })
            val published = video.optJSONArray("published")
            val publishedCount = published?.length() ?: 0
            item.addView(TextView(activity).apply {
                text = if (publishedCount > 0) {
                    uiTextArgs("ads_published_count", arrayOf("count" to publishedCount))
                } else {
                    uiText("ads_not_published")
                }
                textSize = 12f
                setTextColor(Color.parseColor(if (publishedCount > 0) "#197A56" else "#7A5B19"))
                setPadding(0, dp(4), 0, 0)
            })
            item.addView(Button(activity).apply {
                text = uiText("ads_preview_publish")
                isAllCaps = false
                // Each button keeps the video object from its own pass of the loop.
                setOnClickListener { showHistoryPreview(video) }
            })
            binding.adsHistoryContainer.addView(item, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = dp(10) })
        }
    }

    /**
     * Truncates toward zero, e.g. 5 dp at density 2.75 is 13.75 and becomes 13 px.
     */
    private fun dp(value: Int): Int = (value * activity.resources.displayMetrics.density).toInt()

    private companion object {
        // Case-insensitive; a word boundary must come before http, and each match runs up to the
        // next whitespace character.
        val xUrlRegex = Regex("""(?i)\bhttps?://[^\s]+""")
    }
}
