package com.zalnovik.library.utils

/**
 * With matchAll false, only the first occurrence of substring is styled and made clickable.
 */
data class SpanInfo(
    val substring: String,              // 要设为可点击的文本
    val onClick: () -> Unit,            // 点击回调
    val colorRes: Int? = null,           // 可点击文本颜色，默认 null 表示用 defaultHighLightColorRes
    val underline: Boolean = true,
    val matchAll: Boolean = false
)
