package com.quararen.peiliao.constans

/**
 * Typed form of the three refusal codes, 1003 to 1005.
 */
enum class RefuseType(val value: Int) {
    REFUSE_TYPE_POSITIVE(1003),

    REFUSE_TYPE_BUSY(1004),

    REFUSE_TYPE_LIVING(1005),
}
