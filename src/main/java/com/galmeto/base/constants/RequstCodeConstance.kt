/*
 * One shared request-code value; declared as a plain val, so it is not a compile-time constant.
 */
package com.galmeto.base.constants

object RequstCodeConstance {


    /*
        房间动效回调
     */
    val REQUST_CODE_ROOM_ANIMAL = 0xc89
}
