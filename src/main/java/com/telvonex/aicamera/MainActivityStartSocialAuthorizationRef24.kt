/*
 * Passes the provider string to the activity's startSocialAuthorization each time it is invoked.
 */
package com.telvonex.aicamera

internal class MainActivityStartSocialAuthorizationRef24(private val activity: MainActivity) : (String) -> Unit {
    override fun invoke(provider: String) {
        activity.startSocialAuthorization(provider)
    }
}
