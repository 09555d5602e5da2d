/*
 * Lists three cases, each tied to an int code: -1, 0 and 1.
 */
package com.quararen.peiliao.newvm

enum class VmType(val type: Int) {
    FROM_NEW(-1), FROM_ACTIVITY(0), FROM_PARENT(1)
}
