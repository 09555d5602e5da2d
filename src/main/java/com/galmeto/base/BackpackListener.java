package com.galmeto.base;

import com.galmeto.base.bean.GiftAnimationModel;

/**
 * What the backpack (props) page asks its host room to do when a prop is used.
 */
public interface BackpackListener {
    void loadupToAnim();

    void showCountdown();

    void showDanmu(int quantity, String message);

    void showGiftAnim(GiftAnimationModel model);

    void showTransfer();
}
