package com.zalnovik.library.common

import com.zalnovik.library.network.reponse.AgreementConfig

/**
 * The game config fetched at init: whether the shared library is to be used, and the agreement
 * links.
 */
object LocalConfig {

    @Volatile
    private var enableSharedLibraryOuter = false

    @Volatile
    private var agreementConfig: AgreementConfig? = null

    val gameAgreementConfig: AgreementConfig?
        get() = agreementConfig

    fun isEnabledSharedLibrary(): Boolean = enableSharedLibraryOuter

    fun setEnableSharedLibraryOuter(enable: Boolean) {
        enableSharedLibraryOuter = enable
    }

    fun setGameAgreementConfig(config: AgreementConfig?) {
        agreementConfig = config
    }
}
