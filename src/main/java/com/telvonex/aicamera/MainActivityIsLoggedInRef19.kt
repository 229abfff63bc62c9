/*
 * Returns the activity's isLoggedIn result, evaluated anew on every call.
 */
package com.telvonex.aicamera

internal class MainActivityIsLoggedInRef19(private val activity: MainActivity) : () -> Boolean {
    override fun invoke(): Boolean = activity.isLoggedIn()
}
