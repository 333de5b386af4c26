/*
 * Forwards the quit-game event to the API callback handler.
 */
package com.zalnovik.library.core.quit

import com.zalnovik.library.api.MuMuApiCallbackHandler

internal object MuMuQuitCallback {

    fun onQuitGame() {
        MuMuApiCallbackHandler.onQuit()
    }

}
