package com.telvonex.aicamera

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.view.isVisible
import androidx.test.platform.app.InstrumentationRegistry
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class AdsTest : AppTestSupport() {
    private val email = "ops@example.com"

    /**
     * Waits for the balance line because a request fills it after the page is selected. Whole
     * balances show without a decimal, as in "Balance: 2 credits".
     */
    private fun openAds(balance: Int): MainActivity {
        signedIn(email)
        ai.setBalance(email, balance.toDouble())
        return launch().also { a ->
            a.binding.bottomNav.selectedItemId = R.id.page_ads
            waitFor { a.binding.adsCreditBalanceText.text == "Balance: $balance credits" }
        }
    }

    /**
     * Hands the link to onNewIntent of the running activity, as a redirect back into the app
     * would.
     */
    private fun deliver(a: MainActivity, link: String) =
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(a, Intent(Intent.ACTION_VIEW, Uri.parse(link)))

    /**
     * Takes the next started activity off the shadow, so each call sees a new launch; waitFor
     * fails the test if none comes in time.
     */
    private fun opened(a: MainActivity): String {
        var intent: Intent? = null
        waitFor { shadowOf(a).nextStartedActivity?.also { intent = it } != null }
        return intent!!.dataString!!
    }

    /**
     * Parses every recorded POST body for one path, in order, so tests can check both what was
     * sent and how often.
     */
    private fun posted(path: String) = ai.requests.filter { it.method == "POST" && it.path == path }.map { JSONObject(it.body) }

    /**
     * Collects buttons depth first through nested groups, so dialog and history rows can be found
     * by their text.
     */
    private fun buttons(v: View): List<Button> = when (v) {
        is Button -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { buttons(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun copyAndTweetDraftPublishWithAndWithoutXAuthorization() {
        val a = openAds(2)
        val b = a.binding
        b.adsSourceUrlInput.setText("https://shop.example.com/item")
        b.adsRequirementsInput.setText("  mention free shipping ")
        // The requirements are sent trimmed, and the copy joins the host, the requirement and the
        // URL.
        b.adsGenerateCopyButton.performClick()
        waitFor { b.adsStatusText.text == "Copy ready" }
        assertEquals("Discover shop.example.com. mention free shipping. Visit now: https://shop.example.com/item", b.adsCopyInput.text.toString())
        // single() also proves that one tap sends one copy request; the page is in English, so
        // "en" is the language sent.
        val sent = posted("/api/ads/copy").single()
        assertEquals("mention free shipping" to "en", sent.getString("requirements") to sent.getString("language"))

        b.adsGenerateTweetButton.performClick()
        waitFor { b.adsTweetStatusText.text == "Tweet ready for review" }
        assertTrue(b.adsTweetInput.text.startsWith("New: Discover shop.example.com"))
        b.adsRegenerateTweetButton.performClick()
        waitFor { b.adsTweetStatusText.text == "Tweet ready for review" && b.adsTweetInput.text.startsWith("Don't miss it:") }
        // The regenerate request carries the current tweet text, and the stub answers with a
        // different draft.
        assertTrue(posted("/api/ads/x/tweet-draft").last().has("currentText"))

        // X is not yet authorized on the stub, so the tap starts X authorization instead: one
        // start request, the authorize page opened, and no publish request.
        b.adsPublishTweetButton.performClick()
        waitFor { b.adsTweetStatusText.text == "Authorize X/Twitter to continue" }
        assertTrue(opened(a).startsWith("${ai.origin}/social-auth/x/authorize?state="))
        assertEquals(1, posted("/api/social-auth/x/start").size)
        assertTrue(posted("/api/ads/x/tweet-publish").isEmpty())

        ai.authorize(email, "x")
        // The return link only updates the two status lines; the tweet is published by the next
        // tap.
        deliver(a, "aicamera://social-auth?platform=x")
        assertEquals("X authorized. Tap publish again.", b.adsTweetStatusText.text)
        assertEquals("X/Twitter authorized. Tap publish again.", b.adsStatusText.text)
        b.adsPublishTweetButton.performClick()
        waitFor { b.adsTweetStatusText.text == "Tweet published" }
        // Publishing the tweet costs half a credit: 2 becomes 1.5, both on the page and on the
        // stub.
        assertEquals("Balance: 1.5 credits", b.adsCreditBalanceText.text)
        assertEquals(1.5, ai.balance(email), 0.0)
    }

    @Test
    fun videoGeneratedPolledPreviewedPublishedAndRepublishedFromHistory() {
        val a = openAds(3)
        val b = a.binding
        b.adsSourceUrlInput.setText("https://shop.example.com")
        b.adsCopyInput.setText("Big summer sale")
        b.adsGenerateVideoButton.performClick()
        // Video generation is polled until ready, so this waits longer than the default ten
        // seconds.
        waitFor(15_000) { b.adsStatusText.text == "Video ready" }
        assertTrue(b.adsPreviewContainer.isVisible && b.adsGenerateVideoButton.isEnabled)
        // Generating the video took one credit: 3 becomes 2.
        assertEquals("Big summer sale" to "Balance: 2 credits", b.adsPreviewTitleText.text to b.adsCreditBalanceText.text)

        // Only YouTube is authorized, so publishing to both stops at X and opens its authorization
        // page.
        ai.authorize(email, "youtube")
        b.adsYoutubeCheckBox.isChecked = true
        b.adsXCheckBox.isChecked = true
        b.adsPublishButton.performClick()
        // Off while the authorization status is asked for, so a second tap starts no second publish.
        assertFalse(b.adsPublishButton.isEnabled)
        waitFor { b.adsStatusText.text == "Authorize X/Twitter to continue" }
        assertTrue(b.adsPublishButton.isEnabled)
        assertTrue(opened(a).contains("/social-auth/x/authorize"))
        ai.authorize(email, "x")
        // A negative target is refused on the device without a publish request, and the button is
        // enabled again.
        b.adsRevenueTargetInput.setText("-5")
        b.adsPublishButton.performClick()
        waitFor { b.adsStatusText.text == "Invalid revenue target" }
        assertTrue(b.adsPublishButton.isEnabled)
        b.adsRevenueTargetInput.setText("250")
        b.adsPublishButton.performClick()
        waitFor { b.adsStatusText.text == "Campaign started" }
        val publish = posted("/api/ads/videos/video-1/publish").single()
        // Platforms are sent in checkbox order and the target as typed; the publish cost half a
        // credit (2 to 1.5) and hid the preview.
        assertEquals("[\"youtube\",\"x\"]" to "250", publish.getJSONArray("platforms").toString() to publish.getString("targetAmount"))
        assertFalse(b.adsPreviewContainer.isVisible)
        assertEquals("Balance: 1.5 credits", b.adsCreditBalanceText.text)

        b.adsHistoryButton.performClick()
        waitFor { b.adsHistoryStatusText.text == "History loaded" }
        // The single history row is a button; tapping it opens the preview used for republishing.
        buttons(b.adsHistoryContainer).single().performClick()
        assertTrue(b.adsHistoryPreviewContainer.isVisible)
        b.adsHistoryXCheckBox.isChecked = true
        b.adsHistoryPublishButton.performClick()
        waitFor { b.adsHistoryStatusText.text == "Published" }
        // Republishing to X alone costs another half credit: 1.5 becomes 1.0.
        assertEquals("[\"x\"]", posted("/api/ads/videos/video-1/publish").last().getJSONArray("platforms").toString())
        assertEquals(1.0, ai.balance(email), 0.0)
    }

    @Test
    fun rechargeDialogListsPackagesAndPayPalReturnsCanceledThenApproved() {
        val a = openAds(0)
        val b = a.binding
        b.adsRechargeButton.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val root = dialog.window!!.decorView
        val options = buttons(root).map { it.text.toString() }
        // The check mark flags the selected package, the first one by default; each row shows both
        // a PayPal and an Alipay price.
        assertTrue(options.contains("✓ 1 credits\nPayPal 1.00 USD | Alipay 7.00 CNY"))
        assertTrue(options.contains("10 credits\nPayPal 8.00 USD | Alipay 56.00 CNY"))
        buttons(root).first { it.text == "PayPal" }.performClick()
        assertTrue(opened(a).startsWith("https://www.sandbox.paypal.com/checkoutnow?token=order-"))
        // With testApproves false the return counts as a cancel, and no completion request is
        // sent.
        deliver(a, "aicamera://paypalpay")
        assertEquals("Payment canceled", b.adsStatusText.text)
        assertTrue(posted("/api/ads/credits/complete").isEmpty())

        // AppTestSupport resets this to false before every test, so only this test sees an
        // approved checkout.
        com.paypal.android.paypalwebpayments.PayPalWebCheckoutClient.testApproves = true
        ai.creditsPaid = true
        // Selects the 5-credit package before paying, so the balance moves from 0 to 5 and the
        // dialog closes on completion.
        buttons(root).first { it.text.startsWith("5 credits") }.performClick()
        buttons(root).first { it.text == "PayPal" }.performClick()
        opened(a)
        deliver(a, "aicamera://paypalpay")
        waitFor { b.adsStatusText.text == "Payment complete" }
        assertEquals("Balance: 5 credits", b.adsCreditBalanceText.text)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun linksFromConversationAndArchivedTask() {
        // The user's link ends in an ellipsis and is left out; the assistant's last link loses its
        // trailing ")." and is the one proposed.
        val messages = JSONArray(listOf(
            JSONObject().put("role", "user").put("text", "Build a shop\nlike https://cut.example.com/ab…"),
            JSONObject().put("role", "assistant").put("text", "Done: https://old.example.com/a and https://shop.example.com/site/)."),
        ))
        prefs.edit().putString("chat_history", messages.toString()).apply()
        signedIn(email)
        val b = launch().binding
        b.oneStopAdButton.performClick()
        assertTrue(b.adsPage.isVisible)
        assertEquals("https://shop.example.com/site/", b.adsSourceUrlInput.text.toString())

        b.bottomNav.selectedItemId = R.id.page_home
        // Archiving empties the chat, so the one-stop button then has no link to fill in and the
        // source field stays empty.
        b.newTaskButton.performClick()
        assertTrue(prefs.getString("task_archive", "")!!.contains("Build a shop"))
        b.adsSourceUrlInput.setText("")
        b.oneStopAdButton.performClick()
        assertEquals("", b.adsSourceUrlInput.text.toString())
        b.adsSelectHistoryLinkButton.performClick()
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        // Archived links are labelled with the first line of the task's first user message, in
        // message order.
        assertEquals(listOf("Build a shop\nhttps://old.example.com/a", "Build a shop\nhttps://shop.example.com/site/"), dialog.items.map { it.toString() })
        dialog.clickOnItem(0)
        assertEquals("https://old.example.com/a" to "Link selected", b.adsSourceUrlInput.text.toString() to b.adsStatusText.text)
    }

    @Test
    fun guestIsAskedToLogIn() {
        val a = launch()
        val b = a.binding
        b.bottomNav.selectedItemId = R.id.page_ads
        // A guest sees prompts to log in; a generate tap sends no ads request and moves to the
        // login page.
        assertEquals("Log in to see your balance" to "Log in to use the ads studio", b.adsCreditBalanceText.text to b.adsStatusText.text)
        b.adsSourceUrlInput.setText("https://shop.example.com")
        b.adsGenerateCopyButton.performClick()
        assertTrue(b.loginPage.isVisible && !b.adsPage.isVisible)
        assertEquals("Please log in first", b.loginStatusText.text)
        assertTrue(ai.requests.none { it.path.startsWith("/api/ads") })
    }
}
