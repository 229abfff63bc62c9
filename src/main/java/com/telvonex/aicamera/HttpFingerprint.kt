/*
 * Carries a label, a flag for whether it looks like a camera, and detail text that defaults to
 * empty.
 */
package com.telvonex.aicamera

data class HttpFingerprint(
    val label: String,
    val looksLikeCamera: Boolean,
    val detail: String = "",
)
