package com.galmeto.base.widget;

/**
 * An empty-state view; type 1 no network, 2 no data, 3 hidden.
 */
public interface IEmptyView {
    int TYPE_NO_NETWORK = 1;
    int TYPE_NO_DATA = 2;
    int TYPE_HIDE = 3;

    void setErrorType(int type);
}
