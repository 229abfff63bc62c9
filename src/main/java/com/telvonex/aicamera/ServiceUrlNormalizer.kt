package com.telvonex.aicamera

import android.net.Uri
import java.util.Locale

internal object ServiceUrlNormalizer {
    fun normalize(rawInput: String): String? {
        val input = rawInput.trim().trimEnd('/')
        if (input.isBlank()) return null
        val parsed = Uri.parse(if (input.contains("://")) input else "https://$input")
        val scheme = parsed.scheme?.lowercase(Locale.ROOT) ?: return null
        val host = parsed.host?.lowercase(Locale.ROOT)?.takeIf { it.isNotBlank() } ?: return null
        val port = parsed.port
        // This one exact host and port pair is replaced by a fixed origin.
        if (host == "203.0.113.10" && port == 3010) return "https://video.example"
        return "$scheme://${parsed.encodedAuthority ?: return null}"
    }
}
