/*
 * Keeps the call result codes both as Int constants and as String values, together with a call
 * timeout and three string keys. The Int constants are used directly, while the String forms stay
 * private and are read only through the getters at the end of the file.
 */
package com.quararen.peiliao.constans

/*
思否返回码
1001 已接受请求
1002 拒绝接收请求（对方已拉黑）
1003 拒绝接收请求
1004 对方正忙
1005 拒绝接收请求（直播间邀请）
1006 取消通话
9998 通话过程中服务端异常(rpc发送失败)
9999 服务端异常
2001 对方用户不存在
2002 对方正在连线
2003 系统忙
2004 对方未注册 （未开启直聊）不能拨打
2005 对方未在线
2006 没有余额 不能拨打
2007 拨打次数超过限制
10000000 正常范围之外的failID (通知对方的异常)
*/
const val REFUSE_POSITIVE_CODE =1003
/**
 * REFUSE_BUSY_CODE, CALL_BUSY_CODE and RefuseType.REFUSE_TYPE_BUSY each hold 1004 on their own, so
 * changing one leaves the others as they are; the same holds for the three 1003 values.
 */
const val REFUSE_BUSY_CODE =1004
const val REFUSE_LIVING_CODE =1005
const val CODE_1000 =1000
const val CODE_1001 =1001
const val CODE_2001 =2001
const val CODE_2002 =2002
const val CODE_2003 =2003
/**
 * 30 * 1000 = 30000 ms, which is 30 seconds; CALL_TIMEOUT_MS_ALT holds the same value separately.
 */
const val CALL_TIMEOUT_MS :Long = 30*1000
const val CALL_TIMEOUT_MS_ALT :Long = 30*1000
const val ACTIVE_CALL_KEY = "isActiveCall"
const val PEER_ID_KEY = "peerId"
const val FLAG_ID_KEY = "flagId"
const val CALL_REFUSE_CODE =1003
const val CALL_BUSY_CODE =1004
/**
 * These text forms are compared as strings, so they are kept apart from the Int constants above,
 * even where the digits match (for example "1004" and REFUSE_BUSY_CODE).
 */
private const val CODE_VALUE_1001 = "1001"
private const val CODE_VALUE_1002 = "1002"
private const val CODE_VALUE_1003 = "1003"
private const val CODE_VALUE_1004 = "1004"
private const val CODE_VALUE_1005 = "1005"
private const val CODE_VALUE_1006 = "1006"
private const val CODE_VALUE_9998 = "9998"
private const val CODE_VALUE_9999 = "9999"
private const val CODE_VALUE_2001 = "2001"
private const val CODE_VALUE_2002 = "2002"
private const val CODE_VALUE_2003 = "2003"
private const val CODE_VALUE_2004 = "2004"
private const val CODE_VALUE_2005 = "2005"
private const val CODE_VALUE_2006 = "2006"
private const val CODE_VALUE_2007 = "2007"
private const val CODE_VALUE_10000000 = "10000000"
private const val CODE_VALUE_2 = "2"
/**
 * Each getter has no backing field and returns its private constant on every read, so code1001
 * always yields "1001"; the value "2" behind code2 has no entry in the code list above.
 */
val code1001
    get() = CODE_VALUE_1001
val code2005
    get() = CODE_VALUE_2005
val code2004
    get() = CODE_VALUE_2004
val code1003
    get() = CODE_VALUE_1003
val code1002
    get() = CODE_VALUE_1002
val code1006
    get() = CODE_VALUE_1006
val code9998
    get() = CODE_VALUE_9998
val code10000000
    get() = CODE_VALUE_10000000
val code2
    get() = CODE_VALUE_2
val code2007
    get() = CODE_VALUE_2007
val code2001
    get() = CODE_VALUE_2001
val code1005
    get() = CODE_VALUE_1005
val code1004
    get() = CODE_VALUE_1004
val code2003
    get() = CODE_VALUE_2003
val code2002
    get() = CODE_VALUE_2002
val code2006
    get() = CODE_VALUE_2006
val code9999
    get() = CODE_VALUE_9999
