/*
 * Returns the activity's requireLoginForAds result, evaluated anew on every call.
 */
package com.telvonex.aicamera

internal class MainActivityRequireLoginForAdsRef20(private val activity: MainActivity) : () -> Boolean {
    override fun invoke(): Boolean = activity.requireLoginForAds()
}
