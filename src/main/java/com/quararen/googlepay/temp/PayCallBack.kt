/*
 * Receives a purchase outcome: a PayResult on success, or an integer failure code.
 */
package com.quararen.googlepay.temp

interface PayCallBack {
    fun onPaySuccess(result: PayResult)
    fun onPayFailed(code: Int)
}
