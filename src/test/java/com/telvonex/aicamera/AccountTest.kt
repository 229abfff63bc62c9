/*
 * Drives the account flows through MainActivity's views against the AiServerStub: registering,
 * logging in, refused and failing requests, logout and account deletion. Each test checks the
 * outcome in three places: the visible page, the "operator_session" JSON in preferences, and the
 * accounts bound in XGPushManager. signedIn registers an operator directly on the stub. A test can
 * then remove the stored session to start signed out while the operator still exists on the
 * server.
 */
package com.telvonex.aicamera

import androidx.core.view.isVisible
import com.tencent.android.tpush.XGPushManager
import com.telvonex.aicamera.databinding.ActivityMainBinding
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountTest : AppTestSupport() {
    @Before
    fun startProcess() = (app as AiCameraApplication).onCreate()

    /**
     * Switches to the login tab first, so the login form is the one shown when the fields are
     * filled and the button is tapped.
     */
    private fun ActivityMainBinding.logIn(email: String, password: String) {
        showLoginTabButton.performClick()
        emailInput.setText(email)
        passwordInput.setText(password)
        loginButton.performClick()
    }

    /**
     * Null while signed out; otherwise the JSON with email, name and authToken that both signedIn
     * and the app's own sign-in write.
     */
    private fun session() = prefs.getString("operator_session", null)

    @Test
    fun registerSignsInAndSessionIsRestoredAtNextStart() {
        var b = launch().binding
        assertTrue(b.loginPage.isVisible && b.loginFormCard.isVisible && !b.registerFormCard.isVisible)
        b.showRegisterTabButton.performClick()
        assertTrue(b.registerFormCard.isVisible && !b.loginFormCard.isVisible)
        b.registerNameInput.setText("Ana Ops")
        // The spaces around the address are trimmed; the stored session holds the bare address.
        b.registerEmailInput.setText(" ana@example.com ")
        b.registerPasswordInput.setText("pw1")
        b.registerButton.performClick()
        waitFor { b.homePage.isVisible }
        val json = JSONObject(session()!!)
        assertEquals(listOf("ana@example.com", "Ana Ops"), listOf(json.getString("email"), json.getString("name")))
        assertTrue(json.getString("authToken").isNotBlank())
        assertEquals("Ana Ops", b.operatorBadgeText.text.toString())
        assertTrue(b.profileSummaryText.text.startsWith("Ana Ops\nana@example.com"))
        assertEquals(setOf("ana@example.com"), XGPushManager.boundAccounts())
        val activity = restart()
        b = activity.binding
        // requireLoginForAds() answers true here, with a session restored from preferences, and
        // false at the signed-out check in the next test.
        assertTrue(activity.requireLoginForAds() && b.homePage.isVisible)
        assertEquals("Ana Ops", b.operatorBadgeText.text.toString())
    }

    @Test
    fun loginRefusalsDeleteFailureAndLogout() {
        signedIn("ops@example.com", "Ops")
        // The operator stays registered on the stub and only the local session is removed, so the
        // app starts on the login page.
        prefs.edit().remove("operator_session").commit()
        val activity = launch()
        val b = activity.binding
        b.logIn("ops@example.com", "")
        assertEquals("Fill in all fields", b.loginStatusText.text.toString())
        b.showRegisterTabButton.performClick()
        listOf(b.registerNameInput to " ", b.registerEmailInput to "x@example.com", b.registerPasswordInput to "pw").forEach { it.first.setText(it.second) }
        b.registerButton.performClick()
        assertEquals("Fill in all fields", b.loginStatusText.text.toString())
        // The single auth request is signedIn's register call, so a blank password and a
        // whitespace-only name were both refused before anything was sent.
        assertEquals(1, ai.requests.count { it.path.startsWith("/api/auth/") })
        b.logIn("ops@example.com", "wrong")
        waitFor { b.loginButton.isEnabled && b.loginStatusText.text.contains("HTTP 401: Invalid email or password") }
        assertTrue(b.loginPage.isVisible && session() == null && !activity.requireLoginForAds())
        b.logIn("ops@example.com", "secret1")
        waitFor { b.homePage.isVisible }
        assertEquals(setOf("ops@example.com"), XGPushManager.boundAccounts())
        b.bottomNav.selectedItemId = R.id.page_profile
        // With the stub stopped the delete request fails, and the account must stay signed in with
        // its session kept.
        ai.stop()
        b.deleteAccountButton.performClick()
        waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("Request failed") == true }
        assertTrue(activity.isLoggedIn() && b.profilePage.isVisible && session() != null)
        b.logoutButton.performClick()
        assertTrue(b.loginPage.isVisible && !b.bottomNav.isVisible && !activity.isLoggedIn())
        assertNull(session())
        assertTrue(XGPushManager.boundAccounts().isEmpty())
        assertEquals("Guest", b.operatorBadgeText.text.toString())
        // The stub is still stopped, so this login fails on the connection rather than on the
        // credentials.
        b.logIn("ops@example.com", "secret1")
        waitFor { b.loginButton.isEnabled && b.loginStatusText.text.startsWith("Login failed: ") }
        assertFalse(activity.isLoggedIn())
        assertTrue(restart().binding.loginPage.isVisible)
    }

    @Test
    fun deleteAccountRemovesTheOperatorAndLogsOut() {
        signedIn("del@example.com", "Del")
        // Runs onCreate again so the session that signedIn wrote after the @Before run is picked
        // up and bound.
        startProcess()
        val activity = launch()
        val b = activity.binding
        b.bottomNav.selectedItemId = R.id.page_profile
        b.deleteAccountButton.performClick()
        waitFor { b.loginPage.isVisible }
        assertTrue(session() == null && XGPushManager.boundAccounts().isEmpty())
        b.logIn("del@example.com", "secret1")
        // An invalid-credentials answer for the old password shows the stub removed the operator,
        // not only the local session.
        waitFor { b.loginButton.isEnabled && b.loginStatusText.text.contains("Invalid email or password") }
        assertFalse(activity.isLoggedIn())
    }
}
