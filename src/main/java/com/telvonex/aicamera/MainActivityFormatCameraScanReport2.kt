package com.telvonex.aicamera

internal object MainActivityFormatCameraScanReport2 : (String) -> CharSequence {
    override fun invoke(prefix: String): CharSequence = "$prefix.0/24"
}
