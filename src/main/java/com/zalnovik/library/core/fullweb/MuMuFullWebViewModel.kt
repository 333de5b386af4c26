/*
 * Holds the URL the full-screen web fragment loads.
 */
package com.zalnovik.library.core.fullweb

import com.zalnovik.library.base.MuMuBaseViewModel

class MuMuFullWebViewModel: MuMuBaseViewModel() {

    var webUrl = ""

}
