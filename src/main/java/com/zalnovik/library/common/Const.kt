package com.zalnovik.library.common

import com.torrora.BuildConfig

/**
 * Build-wide switches; DEBUG follows the generated BuildConfig.
 */
object Const {
    val DEBUG: Boolean = BuildConfig.DEBUG
}
