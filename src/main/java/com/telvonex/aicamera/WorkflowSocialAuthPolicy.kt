/*
 * Decides when a social sign-in prompt may be shown and builds a stable key that identifies each
 * such request.
 */
package com.telvonex.aicamera

import java.util.Locale

internal object WorkflowSocialAuthPolicy {
    fun canPrompt(phase: String, requiresAuth: Boolean): Boolean =
        requiresAuth && phase == "ads_auth_required"

    /**
     * The account is lowercased and the platforms are deduplicated and sorted, so ("Me", "w1", 42,
     * ["b","a","a"]) gives "me|w1|42|a,b" whatever the order of the platforms.
     */
    fun requestKey(
        account: String,
        workflowId: String,
        requestedAt: Long,
        platforms: List<String>
    ): String = listOf(
        account.lowercase(Locale.ROOT),
        workflowId,
        requestedAt.toString(),
        platforms.distinct().sorted().joinToString(",")
    ).joinToString("|")
}
