/*
 * Bundle argument keys shared by fragments; WebViewDailog reads its URL under fragmentData.
 */
package com.galmeto.base.constants

object AppConstant {
    /**
     * Argument keys of fragments.
     */
    object Fragment {
        const val fragmentData = "fragmentData"
        const val fragmentType = "fragmentType"
    }
}
