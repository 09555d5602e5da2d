/*
 * Collects fixed path strings, each built from a group prefix plus a sub-path, together with a few
 * bare key strings. Each nested class keeps a private rootPath, so Main.MAIN is "/main/main" and
 * Login.LOGIN is "/login/login". Values without a leading slash, such as Login.AREACODE,
 * Room.ROOM_LIST and the KEY_ names, are plain keys and not paths. Every field is a static final
 * String made from literals, so Java copies its value into each class that uses it; after changing
 * a value, those classes must be recompiled to pick it up.
 */
package com.galmeto.base.constants;

/**
 * 路由器常量，模块之间进行路由跳转时使用常量路径
 */
public class RouterConstant {

    /**
     * 主模块
     */
    public static class Main {
        /**
         * The prefix is private, so callers only see full paths; editing it moves every path in
         * this group at once, e.g. RANK_LIST would become the new prefix plus "/RankListActivity".
         */
        private static final String rootPath = "/main";
        public static final String MAIN = rootPath + "/main";
        public static final String SPLASH = rootPath + "/splash";
        public static final String RANK_LIST = rootPath + "/RankListActivity";
        public static final String FU_LI_ACTIVE = rootPath + "/ActiveActivity";
        /**
         * Sub-paths mix class-style names and short words and keep their letter case, so
         * UserOnline is "/main/UserOnlineActivity" while SPLASH is "/main/splash".
         */
        public static final String UserOnline = rootPath + "/UserOnlineActivity";
        public static final String GiftHistroy = rootPath + "/histroy";
        public static final String Test = rootPath + "/Test";
        public static final String JsonParser = rootPath + "/jsonParse";
    }

    /**
     * 登录模块
     */
    public static class Login {
        private static final String rootPath = "/login";
        public static final String LOGIN = rootPath + "/login";
        public static final String LOGIN_BY_PHONE = rootPath + "/loginbyphone";
        public static final String LOGIN_BY_VERIFICATION = rootPath + "/loginbyverification";
        /**
         * AREACODE skips the prefix, so its value is just "areacode", unlike
         * AreaCode.CHOOSE_AREACODE, which is "/areacode/chooseareacode".
         */
        public static final String AREACODE = "areacode";
        public static final String USER_PRIVATE = rootPath + "/USER_PRIVATE";
        public static final String USER_AGREEMENT = rootPath + "/UserAgreement";
    }

    /**
     * 搜索模块
     */
    public static class Search {
        private static final String rootPath = "/search";
        public static final String SEARCH = rootPath + "/search";
    }

    /**
     * 表情模块
     */
    public static class Emoji {
        private static final String rootPath = "/emoji";
        public static final String Emoji = rootPath + "/emoji";
    }

    /**
     * 用户中心模块
     */
    public static class User {
        /**
         * Every constant in this group starts with "/userCenter"; blank lines only group related
         * entries and have no effect on the values.
         */
        private static final String rootPath = "/userCenter";
        public static final String userHome = rootPath + "/userHome";

        public static final String pub_circle = rootPath + "/CircleCreateActivity";
        public static final String circle = rootPath + "/circle";

        public static final String userInfoEdit = rootPath + "/UserInfoEditActivity";
        public static final String userInfo = rootPath + "/UserInfoActivity";

        public static final String albumActivity = rootPath + "/AlbumActivity";
        public static final String userLevel = rootPath + "/userLevel";
        public static final String roomManager = rootPath + "/roomManager";
        public static final String feedBack = rootPath + "/feedBack";

        public static final String FansFollow = rootPath + "/FansFollow";

        /**
         * These three add a further "/manage" level, e.g. setBlacklistManage is
         * "/userCenter/manage/blacklistManager", so they carry three segments where the others
         * carry two.
         */
        public static final String setBlacklistManage = rootPath + "/manage/blacklistManager";
        public static final String setDumbeManage = rootPath + "/manage/dumbManager";
        public static final String setManager = rootPath + "/manage/setManager";
        public static final String cancelaccount = rootPath + "/CancelAccountActivity";
        public static final String setting = rootPath + "/setting";
        public static final String modifyPwd = rootPath + "/modifyPwd";
        public static final String blackList = rootPath + "/BlackListActivity";
        public static final String identityAuth = rootPath + "/identityAuth";
        public static final String modifyPwdByPhone = rootPath + "/modifyPwdByPhone";

        public static final String myWallet = rootPath + "/myWallet";
        public static final String nobVip = rootPath + "/nobVip";
        public static final String rechargeOversea = rootPath + "/RechargeOverseaActivity";
        public static final String exchangeCoinsActivity = rootPath + "/ExchangeCoinsActivity";
        public static final String fansRankActivity = rootPath + "/MyFansRankActivity";
        public static final String blackUserList = rootPath + "/BlockUserActivity";
        public static final String vipNoble = rootPath + "/VipNobleActivity";
        public static final String joinFamily = rootPath + "/MyFamily";
        public static final String bindPhone = rootPath + "/bindPhone";

    }

    /**
     * 直播间模块
     */
    public static class Room {
        /**
         * Paths here are "/liveroom/…"; LiverLiveRoom2 differs from LiverLiveRoom only by the
         * trailing 2, giving "/liveroom/LiverLiveRoomActivity2".
         */
        private static final String rootPath = "/liveroom";
        public static final String ViewerLiveRoom = rootPath + "/ViewerLiveRoomActivity";
        public static final String LiverLiveRoom = rootPath + "/LiverLiveRoomActivity";
        public static final String LiverLiveRoom2 = rootPath + "/LiverLiveRoomActivity2";
        public static final String EndLiveRoom = rootPath + "/EndLiveActivity";
        public static final String LIVE_STATE = rootPath + "/LIVE_STATE";

        /**
         * ROOM_LIST is a bare word with no prefix or slash, so it is a key and not a path.
         */
        public static final String ROOM_LIST = "ROOM_LIST";
    }

    /**
     * 公会模块
     */
    public static class Guild {
        private static final String rootPath = "/guild";
        public static final String GuildDetails = rootPath + "/GuildDetails";
        public static final String GuildMember = rootPath + "/GuildMember";
        public static final String GuildManage = rootPath + "/GuildManage";
        public static final String GuildMembersMore = rootPath + "/GuildMembersMore";
        public static final String CreateOrEditGuild = rootPath + "/CreateOrEditGuild";
        public static final String GuildInfo = rootPath + "/GuildInfo";
        public static final String GuildManagersList = rootPath + "/GuildManagersList";
        public static final String ApplyGuildList = rootPath + "/ApplyGuildList";
    }

    /**
     * 消息模块
     */
    public static class Message {
        private static final String rootPath = "/message";
        public static final String Conversation = rootPath + "/conversation";
        public static final String ConversationFragment = rootPath + "/conversation_fragment";
        public static final String PrivateChat = rootPath + "/private_chat";
        public static final String GroupChat = rootPath + "/group_chat";
        /**
         * KEY_Peer and KEY_ConvType hold "conv_peer" and "conv_type", plain keys that take no
         * "/message" prefix.
         */
        public static final String KEY_Peer = "conv_peer";
        public static final String KEY_ConvType = "conv_type";
        public static final String Official = rootPath + "/official";
        public static final String GuildApply = rootPath + "/guild_apply";
    }

    /**
     * Pairs one path with a key: WxPublicGuide is "/server/guide", while KEY_GUIDE_SOURCE_ID is
     * the bare "source_id".
     */
    public static class Server {
        private static final String rootPath = "/server";
        public static final String WxPublicGuide = rootPath + "/guide";
        public static final String KEY_GUIDE_SOURCE_ID = "source_id";
    }

    public static class Web {
        private static final String rootPath = "/web";
        /**
         * This field shares the simple name of its class; Java allows that, and from outside it is
         * reached as RouterConstant.Web.Web, which resolves to "/web/web".
         */
        public static final String Web = rootPath + "/web";
        public static final String KEY_WEB_MODEL = "web_url_model";
    }

    public static class ImgWatch {
        private static final String rootPath = "/ImgList";
        /**
         * The path is "/ImgList/photoList"; KEY_IMGS and KEY_POSITION are bare keys beside it.
         */
        public static final String ImgList = rootPath + "/photoList";
        public static final String KEY_IMGS = "img_lists";
        public static final String KEY_POSITION = "position";
    }

    public static class VideoWatch {
        private static final String rootPath = "/VideoWatch";
        public static final String VideoList = rootPath + "/VideoList";
        public static final String SmallVideoList = rootPath + "/SmallVideoList";
        public static final String KEY_VIDEO = "video_lists";
        /**
         * Holds the same text "position" as ImgWatch.KEY_POSITION, so either constant gives an
         * identical key.
         */
        public static final String KEY_POSITION = "position";
    }

    public static class AreaCode {
        private static final String rootPath = "/areacode";
        public static final String CHOOSE_AREACODE = rootPath + "/chooseareacode";

    }


    public static class RedEnvelopes {
        private static final String rootPath = "/redenvelopes";
        /**
         * Resolves to "/redenvelopes/open".
         */
        public static final String Dialog = rootPath + "/open";
        /**
         * Send and Detail declare no rootPath of their own and read the enclosing private one,
         * which Java allows for nested classes, giving "/redenvelopes/send" and
         * "/redenvelopes/detail".
         */
        public static class Send {
            public static final String Path = rootPath + "/send";
            public static final String KEY_CONFIG = "EnvelopesConfig";
            public static final String KEY_RESULT = "RedEnvelopesSendResult";
        }
        public static class Detail {
            public static final String Path = rootPath + "/detail";
            public static final String KEY_GroupId = "groupId";
            public static final String KEY_GroupRedId = "groupRedId";
        }
    }

    public static class Gift {
        private static final String rootPath = "/giftview";
        /**
         * GiftTSData does not use rootPath and joins two literal segments, so its value is
         * "/GiftTSData/GiftTSData", while GiftAminViewFragment is
         * "/giftview/GiftAminViewFragment".
         */
        public static final String GiftTSData = "/GiftTSData" + "/GiftTSData";
        public static final String GiftAminViewFragment = rootPath + "/GiftAminViewFragment";
    }


    public static class XiaoXieHou {
        private static final String rootPath = "/xiaoxiehou";
        /**
         * Both paths add two segments after the prefix, giving "/xiaoxiehou/main/liveList" and
         * "/xiaoxiehou/user/userhomepage"; the main segment here sits under this prefix, not under
         * Main's "/main".
         */
        public static final String xiaoxiehouhome = rootPath + "/main" + "/liveList";
        public static final String xiaoxiehouuserpage = rootPath + "/user" + "/userhomepage";
    }

}
