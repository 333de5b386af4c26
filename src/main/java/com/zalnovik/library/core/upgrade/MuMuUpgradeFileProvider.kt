/*
 * Declares a FileProvider subclass with no added behaviour.
 */
package com.zalnovik.library.core.upgrade

import androidx.core.content.FileProvider

class MuMuUpgradeFileProvider : FileProvider() {

}
