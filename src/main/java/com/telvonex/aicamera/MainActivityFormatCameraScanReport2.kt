package com.telvonex.aicamera

internal object MainActivityFormatCameraScanReport2 : (String) -> CharSequence {
    override fun invoke(it: String): CharSequence = "$it.0/24"
}
