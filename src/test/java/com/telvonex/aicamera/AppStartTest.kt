package com.telvonex.aicamera

import androidx.core.view.isVisible
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest : AppTestSupport() {
    @Test
    fun startShowsLoginPageWhileSignedOut() {
        val activity = launch()
        assertTrue(activity.binding.loginPage.isVisible)
        assertTrue(!activity.binding.homePage.isVisible)
    }
}
