/*
 * Zero-argument callback that starts the activity's generatePlan each time it runs.
 */
package com.telvonex.aicamera

internal class MainActivityGeneratePlanAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.generatePlan()
    }
}
