/*
 * Holds one key/value string pair as compile-time constants in a companion object.
 */
package com.galmeto.base.config

class UploadConstant {
    companion object {
        const val KEY = "upLoad"
        const val VALUE = "log"
    }
}
