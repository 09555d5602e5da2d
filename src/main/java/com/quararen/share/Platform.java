package com.quararen.share;

/**
 * The platforms a share or a third-party sign-in goes to.
 */
public enum Platform {
    QQ,
    QZONE,
    Wechat,
    Wechat_Circle,
    Sina,
    Facebook,
    Line
}
