/*
 * Gathers static values used across the app: string keys, integer and string codes, two flags and
 * some display texts. Nearly every field is a literal constant that the compiler copies into the
 * code that reads it, so reading those fields never loads this class. Of the fields, only the two
 * resource-backed texts and the mutable flag make a caller load it. That load runs the resource
 * lookups once, and the class keeps no other state.
 */
package com.galmeto;

import com.quararen.ut.AppCache;
import com.galmeto.im.R;

public class TCConstants {

    /**
     * Each key's value is exact, case-sensitive text, so any map or bundle lookup made with it
     * matches only that spelling; changing a value, even only its letter case as between
     * "userinfo" and "USER_AVATAR", changes which entry it reaches.
     */
    public static final String USER_INFO_KEY = "userinfo";
    public static final String MSG_BANNER_KEY = "msgBanner";
    public static final String USER_AVATAR_KEY = "USER_AVATAR";
    public static final String NICK_NAME_KEY = "NICK_NAME";
    public static final String FROM_FRAGMENT_NAME_KEY = "From_FRAGMENT_NAME";
    public static final String IS_LIVER_KEY = "IS_LIVER";
    public static final String IS_SHOW_BACKPACK_KEY = "IS_SHOW_BACKPACK";
    public static final String GIFT_RECEIVE_ID_KEY = "GIFT_RECEIVE_ID";
    public static final String FRAGMENT_DATA_KEY = "fragmentData";
    public static final String FRAGMENT_TYPE_KEY = "fragmentType";
    public static final String ACTIVITY_RESULT_KEY = "activity_result";
    public static final String LIVER_ID_KEY = "LIVER_ID";
    public static final String FIRST_CHARGE_URL_KEY = "FIRST_CHARGE_URL";
    public static final String AUID_KEY = "auid";
    public static final String LOGIN_DATA_KEY = "loginData";
    public static final String CHAT_ROOM_MSG_KEY = "chatRoomMsg";
    public static final String SYSTEM_MSG_KEY = "systemMsg";
    public static final String CHAT_LIST_KEY = "chatlist";
    public static final String GIFT_SHOW_MEMBERS_KEY = "giftShowMembers";
    public static final String MULTI_CLICK_KEY = "MULTI_CLICK";
    public static final String GIFT_DATA_KEY = "GIFT_DATA";
    /**
     * As a final literal this flag is copied into the calling code when that code is compiled, so
     * it can't be switched at runtime; the mutable enabledFlag at the end of the class is the one
     * that can change.
     */
    public static final boolean IS_ENABLED_FLAG = true;


    public static final String IS_SHOW_KEY = "isShow";
    public static final String SHOW_DIALOG_KEY = "showDialog";
    public static final String FILE_WORD_MASK_KEY = "file_word_mask";
    public static final String WORD_MASK_KEY = "word_mask";
    public static final String CHAT_AV_ROOM_ID_KEY = "chatAvRoomId";
    public static final String SC_KEY = "sc";

    public static final String CAMERA_KEY = "camera";
    public static final String GRZX_KEY = "grzx";
    public static final String UPAPK_KEY = "upapk";
    public static final String GZSJ_KEY = "gzsj";
    public static final String SH_KEY = "sh";
    public static final String RYTX_KEY = "rytx";

    public static final String FSHB_KEY = "fshb";
    public static final String QIYU_KEY = "qiyu";
    public static final String QIYU_HTTP_KEY = "qiyuhttp";
    public static final String XB_KEY = "xb";

    public static final String SG_KEY = "sg";
    public static final String LWL_KEY = "lwl";
    public static final String LWLYEBZ_KEY = "lwlyebz";

    public static final String ZWW_KEY = "zww";


    public static final String ENTEN_MODEL_KEY = "entenModel";
    public static final String ROOM_LIST_KEY = "roomList";

    public static final String EXIT_APP_URL = "luckytv://adventure/exitApp";

    /**
     * Unlike the literals above, these two texts are looked up from app resources when the class
     * is first initialized, through AppCache.getContext(). If that call yields null at that
     * moment, the static initializer throws, and every later use of the class fails with
     * NoClassDefFoundError. The text is read only once, so a later change of language doesn't
     * update it.
     */
    public static final String LIT_UP_TEXT = AppCache.getContext().getResources().getString(R.string.lit_up);
    public static final String INTO_LIVING_ROOM_TEXT = AppCache.getContext().getResources().getString(R.string.into_livingroom);

    /**
     * The first two group types are Strings and the third is an int, so each must be compared in
     * its own type: "1000" against text, and 1002 against a number.
     */
    public static final String GROUP_TYPE_1000 = "1000";
    public static final String GROUP_TYPE_1001 = "1001";
    public static final int GROUP_TYPE_1002 = 1002;

    public static final int ROLE_VIEWER = 1;
    public static final int ROLE_ANCHOR = 2;

    /**
     * These are the String forms of the same digits as CODE_0 to CODE_3; "1".equals(1) is false,
     * so the string set and the int set can't stand in for each other.
     */
    public static final String CHAT_TYPE_0 = "0";
    public static final String CHAT_TYPE_1 = "1";
    public static final String CHAT_TYPE_2 = "2";
    public static final String CHAT_TYPE_3 = "3";
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    private static final int MSG_CODE_259 = 259;
    public static final int MSG_CODE_260 = 260;
    public static final int MSG_CODE_261 = 261;
    public static final int MSG_CODE_262 = 262;
    public static final int MSG_CODE_263 = 263;
    public static final int MSG_CODE_264 = 264;
    public static final int MSG_CODE_265 = 265;
    public static final int MSG_CODE_266 = 266;
    public static final int MSG_CODE_267 = 267;
    public static final int MSG_CODE_268 = 268;
    public static final int MSG_CODE_269 = 269;
    public static final int MSG_CODE_270 = 270;
    public static final int MSG_CODE_271 = 271;
    public static final int MSG_CODE_272 = 272;
    public static final int MSG_CODE_273 = 273;
    public static final int MSG_CODE_274 = 274;
    public static final int MSG_CODE_275 = 275;
    public static final int MSG_CODE_276 = 276;
    public static final int MSG_CODE_277 = 277;
    public static final int MSG_CODE_278 = 278;
    public static final int MSG_CODE_279 = 279;
    public static final int MSG_CODE_280 = 280;
    public static final int MSG_CODE_281 = 281;
    public static final int MSG_CODE_282 = 282;
    public static final int MSG_CODE_283 = 283;
    public static final int MSG_CODE_284 = 284;
    public static final int MSG_CODE_285 = 285;
    public static final int MSG_CODE_286 = 286;
    public static final int MSG_CODE_287 = 287;
    public static final int MSG_CODE_288 = 288;
    public static final int MSG_CODE_289 = 289;
    public static final int MSG_CODE_290 = 290;
    public static final int MSG_CODE_291 = 291;
    public static final int MSG_CODE_292 = 292;
    public static final int MSG_CODE_293 = 293;
    public static final int MSG_CODE_294 = 294;
    public static final int MSG_CODE_296 = 296;
    public static final int MSG_CODE_297 = 297;
    /**
     * From here the MSG_CODE sequence is interleaved with CODE_ constants that repeat other
     * values: 256 appears twice, 257 three times and 258 twice, and 259 to 271 and 275 to 279
     * match MSG_CODE values. Equal values can't be told apart at runtime, and a switch can't label
     * cases with two such names because duplicate labels don't compile.
     */
    public static final int CODE_256 = 256;
    public static final int MSG_CODE_298 = 298;
    public static final int CODE_257 = 257;
    public static final int MSG_CODE_299 = 299;
    public static final int CODE_258 = 258;
    public static final int MSG_CODE_300 = 300;
    public static final int CODE_255 = 255;
    public static final int MSG_CODE_301 = 301;
    public static final int CODE_256_ALT = 256;
    public static final int MSG_CODE_302 = 302;
    public static final int CODE_257_ALT = 257;
    public static final int MSG_CODE_303 = 303;
    public static final int CODE_6 = 6;
    public static final int MSG_CODE_304 = 304;
    public static final int CODE_7 = 7;
    public static final int MSG_CODE_305 = 305;
    public static final int CODE_8 = 8;
    public static final int MSG_CODE_306 = 306;
    public static final int CODE_9 = 9;
    public static final int MSG_CODE_307 = 307;
    public static final int CODE_10 = 10;
    public static final int MSG_CODE_308 = 308;
    public static final int CODE_11 = 11;
    public static final int MSG_CODE_309 = 309;
    public static final int CODE_12 = 12;
    public static final int MSG_CODE_310 = 310;
    public static final int CODE_13 = 13;
    public static final int MSG_CODE_311 = 311;
    public static final int CODE_257_B = 257;
    public static final int MSG_CODE_312 = 312;
    public static final int CODE_258_B = 258;
    public static final int MSG_CODE_313 = 313;
    public static final int CODE_259_B = 259;
    public static final int MSG_CODE_314 = 314;
    public static final int CODE_260_B = 260;
    public static final int MSG_CODE_315 = 315;
    public static final int CODE_261_B = 261;
    public static final int CODE_262_B = 262;
    public static final int CODE_263_B = 263;
    public static final int CODE_264_B = 264;
    public static final int CODE_265_B = 265;
    public static final int CODE_266_B = 266;
    public static final int CODE_267_B = 267;
    public static final int CODE_268_B = 268;
    public static final int CODE_269_B = 269;
    public static final int CODE_270_B = 270;
    public static final int CODE_271_B = 271;
    public static final int CODE_275_B = 275;
    public static final int CODE_276_B = 276;
    public static final int CODE_277_B = 277;
    public static final int CODE_278_B = 278;
    public static final int CODE_279_B = 279;
    /**
     * ERROR_CODE_100010 has six digits and ERROR_CODE_10010 has five, so they are different
     * numbers despite their similar names.
     */
    public static final int CODE_1265 = 1265;
    public static final int ERROR_CODE_6013 = 6013;
    public static final int CODE_100012 = 100012;
    public static final int ERROR_CODE_10001 = 10001;
    public static final int ERROR_CODE_10002 = 10002;
    public static final int ERROR_CODE_10003 = 10003;
    public static final int ERROR_CODE_10004 = 10004;
    public static final int ERROR_CODE_10005 = 10005;
    public static final int ERROR_CODE_10006 = 10006;
    public static final int ERROR_CODE_10007 = 10007;
    public static final int ERROR_CODE_10008 = 10008;
    public static final int ERROR_CODE_10009 = 10009;
    public static final int ERROR_CODE_100010 = 100010;
    public static final int ERROR_CODE_10010 = 10010;
    public static final int ERROR_CODE_10015 = 10015;


    /**
     * These texts are written into the code rather than read from resources, so unlike LIT_UP_TEXT
     * they don't follow the device language. JOIN_ROOM_FAILED and VIDEO_PLAY_FAILED end in
     * "Error:", so a value appended after them reads as the detail.
     */
    public static final String LIVE_ENDED_JOIN_FAILED = "直播已结束，加入失败";
    public static final String JOIN_ROOM_FAILED = "加入房间失败，Error:";
    public static final String LIVE_ENDED = "直播已结束";
    public static final String NOT_TENCENT_CLOUD_LINK = "非腾讯云链接，若要放开限制请联系腾讯云商务团队";
    public static final String VIDEO_PLAY_FAILED = "视频流播放失败，Error:";
    public static final String EXIT_LIVE_CONFIRM = "当前正在直播，是否退出直播？";
    public static final String LEFT_ROOM_TEXT = "離開了";
    public static final String FOLLOWED_ANCHOR_TEXT = "追蹤了主播";
    public static final String SHARED_ANCHOR_TEXT = "分享了主播，助理主播贊人氣";
    public static final String ROOM_TEXT = "房间";
    public static final String DANMU_TEXT = "弹幕";
    public static final String WORLD_TEXT = "世界";
    public static final String PORTAL_TEXT = "传送门";

    /**
     * This public static boolean is shared by every caller in the process and starts as true. It
     * is neither final nor volatile, so without outside synchronization a write on one thread
     * isn't guaranteed to be seen by another. Reading it also loads the class, which runs the
     * resource lookups above.
     */
    public static boolean enabledFlag = true;

}
