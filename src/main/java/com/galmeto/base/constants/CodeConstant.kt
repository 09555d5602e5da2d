package com.galmeto.base.constants

/**
 * The code of a successful answer in the server's envelope.
 */
const val CODE_OK = 200
