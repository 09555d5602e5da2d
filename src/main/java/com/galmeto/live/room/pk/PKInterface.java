/*
 * Callback that receives the anchor chosen for a PK.
 */
package com.galmeto.live.room.pk;

import com.galmeto.base.bean.PKLiveAnchorBean;

public interface PKInterface {
    void onAnchorChosen(PKLiveAnchorBean anchorBean);
}
