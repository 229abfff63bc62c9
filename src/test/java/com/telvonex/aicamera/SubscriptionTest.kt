package com.telvonex.aicamera

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.core.view.isVisible
import com.paypal.android.paypalwebpayments.PayPalWebCheckoutClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class SubscriptionTest : AppTestSupport() {
    /**
     * Matches by path prefix, so hits("/api/") counts every API request.
     */
    private fun hits(path: String) = ai.requests.count { it.path.startsWith(path) }

    /**
     * onNewIntent is protected on the activity, so it is called through reflection with the return
     * intent.
     */
    private fun payPalReturn(activity: MainActivity) = ReflectionHelpers.callInstanceMethod<Unit>(
        activity, "onNewIntent", ClassParameter.from(Intent::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("aicamera://paypalpay")))
    )

    /**
     * Waits until a status answer is stored, opens the subscription page from the badge, then
     * waits for the unpaid answer from that page's own refresh.
     */
    private fun openPricedPage(activity: MainActivity) = with(activity.binding) {
        waitFor { prefs.contains("subscription_active") }
        subscriptionBadgeText.performClick()
        assertTrue(subscriptionPage.isVisible)
        awaitUnpaidAnswer(activity)
    }

    @Test
    fun gateStopsChatAndPlanUntilPaid() {
        signedIn()
        prefs.edit().putBoolean("subscription_active", true).apply()
        val activity = launch()
        val b = activity.binding
        waitFor { !prefs.getBoolean("subscription_active", true) }
        b.chatInput.setText("hello camera")
        b.sendButton.performClick()
        assertTrue(b.subscriptionPage.isVisible)
        assertEquals(activity.uiText("subscription_required"), b.subscriptionStatusText.text.toString())
        assertEquals(activity.uiText("subscription_required"), b.chatComposerNotice.text.toString())
        // Each gate refresh is answered before the next, so no late unpaid answer follows the paid one.
        awaitUnpaidAnswer(activity)
        b.planInput.setText("build a shop website")
        b.planGenerateButton.performClick()
        awaitUnpaidAnswer(activity)
        b.planUseButton.performClick()
        assertTrue(b.subscriptionPage.isVisible)
        awaitUnpaidAnswer(activity)
        // The launch check plus the three gated clicks make four status requests.
        assertEquals(4, hits("/api/subscription/status"))
        assertEquals(0, hits("/api/assistant") + hits("/api/plan"))

        ai.subscriptionPaid = true
        b.refreshSubscriptionButton.performClick()
        waitFor { b.homePage.isVisible }
        assertTrue(prefs.getBoolean("subscription_active", false))
        assertEquals("", b.chatComposerNotice.text.toString())
        assertEquals(activity.uiText("badge_subscribed"), b.subscriptionBadgeText.text.toString())
        b.sendButton.performClick()
        waitFor { hits("/api/assistant") == 1 }
        b.planGenerateButton.performClick()
        waitFor { hits("/api/plan") == 1 && activity.latestPlanText.isNotBlank() }
        b.planUseButton.performClick()
        // Plan use sends the plan as a chat question, so it is the second /api/assistant request.
        waitFor { hits("/api/assistant") == 2 }
    }

    @Test
    fun signedOutLoginComesFirstAndCheckoutGoesToProfile() {
        val activity = launch()
        val b = activity.binding
        b.sendButton.performClick()
        assertTrue(b.loginPage.isVisible)
        assertEquals(activity.uiText("login_required"), b.loginStatusText.text.toString())
        b.subscriptionBadgeText.performClick()
        assertFalse(b.paypalSubscribeButton.isEnabled)
        b.paypalSubscribeButton.performClick()
        assertTrue(b.profilePage.isVisible)
        assertEquals(activity.uiText("subscription_login_first"), b.subscriptionStatusText.text.toString())
        assertEquals(activity.uiText("profile_signed_out"), b.profileSummaryText.text.toString())
        b.sendButton.performClick()
        assertTrue(b.loginPage.isVisible)
        waitFor { true }
        // hits("/api/") is zero, so nothing signed-out reached the backend.
        assertEquals(0, hits("/api/"))
        b.registerNameInput.setText("Ops")
        b.registerEmailInput.setText("ops@example.com")
        b.registerPasswordInput.setText("secret1")
        b.registerButton.performClick()
        waitFor { b.homePage.isVisible && b.paypalSubscribeButton.isEnabled }
        assertEquals(activity.uiText("subscription_inactive"), b.subscriptionStatusText.text.toString())
    }

    @Test
    fun pricesProductsAndPayPalCancel() {
        signedIn()
        val activity = launch()
        val b = activity.binding
        waitFor { b.paypalSubscribeButton.isEnabled && b.alipaySubscribeButton.isEnabled }
        openPricedPage(activity)
        assertEquals(
            "Monthly: PayPal 9.99 USD / Alipay 68.00 CNY\nFull code: PayPal 199.00 USD / Alipay 1388.00 CNY",
            b.subscriptionPriceText.text.toString()
        )
        assertEquals("Pay with PayPal - 9.99 USD", b.paypalSubscribeButton.text.toString())
        b.codePurchaseButton.performClick()
        assertTrue(b.codePurchaseButton.isSelected && !b.monthlySubscriptionButton.isSelected)
        assertEquals("Pay with PayPal - 199.00 USD", b.paypalSubscribeButton.text.toString())
        assertEquals("Pay with Alipay - 1388.00 CNY", b.alipaySubscribeButton.text.toString())
        b.monthlySubscriptionButton.performClick()
        assertEquals("Pay with Alipay - 68.00 CNY", b.alipaySubscribeButton.text.toString())

        b.paypalSubscribeButton.performClick()
        waitFor { b.subscriptionStatusText.text == activity.uiText("subscription_hint") }
        assertTrue(ai.requests.last().body.contains("\"product_type\":\"monthly\""))
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("www.sandbox.paypal.com", browser.data!!.host)
        payPalReturn(activity)
        assertEquals("PayPal payment canceled.", b.subscriptionStatusText.text.toString())
        waitFor { true }
        assertEquals(0, hits("/api/subscription/complete"))
        assertTrue(b.subscriptionPage.isVisible)
    }

    @Test
    fun alipayAnswersUnpaid() {
        signedIn()
        val activity = launch()
        val b = activity.binding
        openPricedPage(activity)
        b.alipaySubscribeButton.performClick()
        val failed = activity.uiText("subscription_checkout_failed")
        waitFor { b.subscriptionStatusText.text.startsWith("$failed:") }
        // \b keeps a longer number such as 50001 from matching.
        assertTrue(b.subscriptionStatusText.text.toString(), Regex("$failed: (5000|4000)\\b.*").matches(b.subscriptionStatusText.text))
        assertEquals(0, hits("/api/subscription/complete"))
        assertFalse(prefs.getBoolean("subscription_active", false))
    }

    @Test
    fun paidCodePurchaseShowsKeyAndSavesDocument() {
        signedIn()
        val activity = launch()
        val b = activity.binding
        openPricedPage(activity)
        ai.subscriptionPaid = true
        PayPalWebCheckoutClient.testApproves = true
        b.codePurchaseButton.performClick()
        b.paypalSubscribeButton.performClick()
        waitFor { b.subscriptionStatusText.text == activity.uiText("subscription_hint") }
        payPalReturn(activity)
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val complete = ai.requests.last { it.path == "/api/subscription/complete" }.body
        assertTrue(complete, complete.contains("\"product_type\":\"code_purchase\"") && complete.contains("PAYER-"))
        val key = Regex("AICAM-[0-9A-F-]+").find(b.subscriptionStatusText.text)!!.value
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val doc = (shadowOf(dialog).view as TextView).text.toString()
        assertTrue(doc, doc.contains(key) && doc.contains("${ai.origin}/downloads/aicamera-source.zip?key=$key"))
        assertEquals(activity.uiText("badge_subscribed"), b.subscriptionBadgeText.text.toString())
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.uiText("subscription_code_doc_saved") + ": content://"))
        assertTrue(dialog.isShowing)
    }

    @Test
    fun profileTextsInTwoLanguages() {
        signedIn(email = "mei@example.com", name = "Mei")
        val activity = launch()
        val b = activity.binding
        waitFor { b.paypalSubscribeButton.isEnabled }
        b.bottomNav.selectedItemId = R.id.page_profile
        assertTrue(b.profilePage.isVisible)
        assertEquals("Mei\nmei@example.com\nNo active subscription", b.profileSummaryText.text.toString())
        assertEquals("Free", b.subscriptionBadgeText.text.toString())
        assertEquals("Profile", b.profileTitleText.text.toString())
        b.languageToggleButton.performClick()
        assertEquals("Mei\nmei@example.com\n未订阅", b.profileSummaryText.text.toString())
        assertEquals("免费版", b.subscriptionBadgeText.text.toString())
        assertEquals("我的", b.profileTitleText.text.toString())
        assertEquals("订阅", b.subscriptionTitleText.text.toString())
        assertTrue(b.subscriptionPriceText.text.startsWith("月付：PayPal USD 9.99 / 支付宝 CNY 68.00"))
        assertEquals("支付宝支付 - CNY 68.00", b.alipaySubscribeButton.text.toString())
    }
}
