package com.quararen.renovace2

/**
 * An answer from the backend whose code is not the success code; code and message are the
 * server's own.
 */
class RenovaceException(val code: Int, message: String?) : RuntimeException(message)
