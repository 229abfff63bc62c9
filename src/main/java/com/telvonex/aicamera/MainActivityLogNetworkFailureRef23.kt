/*
 * Hands an operation name, URL and exception straight to the activity's logNetworkFailure without
 * altering any of them.
 */
package com.telvonex.aicamera

internal class MainActivityLogNetworkFailureRef23(private val activity: MainActivity) : (String, String, Exception) -> Unit {
    override fun invoke(operation: String, url: String, error: Exception) {
        activity.logNetworkFailure(operation, url, error)
    }
}
