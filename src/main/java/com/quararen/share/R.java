package com.quararen.share;

public final class R {
  private R() {
  }

  public static final class drawable {
    public static final int umeng_socialize_facebook = 2131232518;

    public static final int umeng_socialize_fav = 2131232519;

    public static final int umeng_socialize_fbmessage = 2131232520;

    public static final int umeng_socialize_qq = 2131232524;

    public static final int umeng_socialize_qzone = 2131232525;

    public static final int umeng_socialize_sina = 2131232529;

    public static final int umeng_socialize_twitter = 2131232530;

    public static final int umeng_socialize_wechat = 2131232531;

    public static final int umeng_socialize_wxcircle = 2131232532;

    private drawable() {
    }
  }

  public static final class string {
    public static final int com_facebook_dialogloginactivity_ok_button = 2131820705;

    public static final int com_facebook_requesterror_password_changed = 2131820721;

    public static final int com_facebook_requesterror_permissions = 2131820722;

    public static final int com_facebook_requesterror_reconnect = 2131820723;

    public static final int messenger_send_button_text = 2131820977;

    public static final int ushare_auth_cancel = 2131821695;

    public static final int ushare_network_unavailable = 2131821696;

    public static final int ushare_platform_not_install = 2131821697;

    public static final int ushare_platform_unsupport = 2131821698;

    public static final int ushare_platform_weixin = 2131821699;

    public static final int ushare_share_fail = 2131821700;

    private string() {
    }
  }
}
