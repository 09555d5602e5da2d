/*
 * Base for game fragments that tracks whether the game is visible, lets a VisibleCallback hear a
 * reset, and removes the fragment from its manager on exit. It also flips a view between two sides
 * with a Rotatable and plays pooled sounds at a percentage volume. isChangeGameBlocked reads the
 * visible flag, and onGameExit sets it back to true.
 */
package com.galmeto.live.room.struggle;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.BaseFragment;
import com.galmeto.base.helper.soundpool.MediaManager;
import com.galmeto.live.R;
import com.galmeto.live.room.sanguo.Rotatable;

public abstract class BaseGameFragment<M extends BaseViewModel> extends BaseFragment<M> {

    /**
     * When false, isChangeGameBlocked refuses a game switch; it starts true and onGameExit
     * restores it.
     */
    public boolean visible = true;
    public VisibleCallback visibleCallback;

    /**
     * The flag and callback are reset before removal, so the callback runs while the fragment is
     * still attached.
     */
    public void onGameExit() {
        visible = true;
        if (visibleCallback != null) {
            visibleCallback.onReset();
        }
        removeSelf();
    }

    Rotatable rotatable;

    // 反转
    public void rotateToggle(View self, View frontView, int selfID, View reverseView, int reverseId) {
        // Each call builds a new Rotatable that replaces the previous one, with touch turned off.
        // If reverseView is visible, self turns to -180 with 500; otherwise, if frontView is
        // visible, it is set back to 0 with 1. If neither view is visible, nothing happens.
        if (reverseView.getVisibility() == View.VISIBLE) {
            rotatable = new Rotatable.Builder(self).sides(reverseId, selfID).direction(2).cameraDistance(1).build();
            rotatable.setTouchEnable(false);
            rotatable.rotate(2, -180, 500);
        } else if (frontView.getVisibility() == View.VISIBLE) {
            rotatable = new Rotatable.Builder(self).sides(reverseId, selfID).direction(2).cameraDistance(1).build();
            rotatable.setTouchEnable(false);
            rotatable.rotate(2, 0, 1);
        }
    }

    public void removeSelf() {
        // Does nothing once the fragment is detached or out of its manager. commitAllowingStateLoss lets the removal go
        // through even after state is saved.
        if (getActivity() != null) {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                // The lookup by this fragment's own tag returns null once it is already removed,
                // which ends the call there.
                Fragment fragByTag = fragmentManager.findFragmentByTag(getTag());
                if (fragByTag == null) return;
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(fragByTag);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    public boolean isChangeGameBlocked() {
        // With no context the switch is allowed, since no message can be shown.
        if (!visible && getContext() != null) {
            ToastUtil.show(AppCache.getContext(), getContext().getString(R.string.change_game));
            return true;
        }
        return false;
    }

    public void onReady() {
        // No-op by default
    }

    // 播放声音
    public void playSound(int volume, int soundID) {
        // volume is treated as a percentage: 80 becomes 0.8f, passed as both float arguments after
        // the 0.
        float v = volume / 100.f;
        MediaManager.INSTANCE.playSound(soundID, 0, v, v, 1, 1);
    }

    public void setVisibleCallback(VisibleCallback visibleCallback) {
        this.visibleCallback = visibleCallback;
    }

    /**
     * Within this class only onReset is called, from onGameExit.
     */
    public interface VisibleCallback {
        void onShow();

        void onHide();

        void onReset();
    }

}
