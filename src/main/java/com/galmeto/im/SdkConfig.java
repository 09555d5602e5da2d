package com.galmeto.im;

/**
 * IM SDK settings the app hands to IMManager before init.
 */
public interface SdkConfig {
    SdkConfig DEFAULT = () -> 0;

    int getAppId();
}
