/*
 * Shows the anchor the user has invited to a PK while waiting for an answer, with a 60 second
 * countdown. setAnchor must be called before the dialog is shown, as init reads the anchor for
 * avatar, name and id. Pressing cancel or letting the countdown expire does the same three things:
 * close the dialog, send a PK end IM message to that anchor, and withdraw the request through
 * RoomReposity. The withdrawal result is ignored except for a toast on error.
 */
package com.galmeto.live.room.pk;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.idialog.BaseDialogFragment;
import com.quararen.imageloader.ImageLoader;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.bean.PKLiveAnchorBean;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.widget.CircleProgressBarView;
import com.galmeto.im.TCPKMessageMgr;
import com.galmeto.live.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StartPKDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    View rootView;
    CircleImageView avatarView;
    CircleProgressBarView progressBar;
    TextView uidView, nameView, cancelButton;
    PKLiveAnchorBean anchor;

    final int timeoutMillis = 60 * 1000;
    /**
     * Ticks every 100 ms. It is cancelled in dismiss and onDestroyView so onFinish cannot end a PK
     * after the dialog has closed.
     */
    private PKTimeCount timer = new PKTimeCount(timeoutMillis, 100);

    public StartPKDialogFragment() {
        applyCancelable(false);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_start_pk_dialog;
    }

    @Override
    public void init() {
        rootView = getView();
        avatarView = rootView.findViewById(R.id.civAvatar);
        progressBar = rootView.findViewById(R.id.circleProgressBar);
        uidView = rootView.findViewById(R.id.tvUid);
        nameView = rootView.findViewById(R.id.tvName);
        cancelButton = rootView.findViewById(R.id.btnCancel);

        cancelButton.setOnClickListener(this);

        // The maximum equals the countdown length, and onTick sets the progress to the
        // milliseconds left.
        progressBar.setMax(timeoutMillis);
        progressBar.setColor(R.color.guild_bg, R.color.color_ff4444);
        progressBar.setStartAngle(90);
        progressBar.setReverse(true);

        ImageLoader.with(getContext()).load(anchor.getAvatar()).into(avatarView);
        nameView.setText(anchor.getNickname());
        uidView.setText("ID:" + anchor.getUid());
        timer.start();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            // The dialog closes before the messages go out. dismiss also stops the timer, so the
            // timeout path cannot send them a second time.
            dismiss();
            TCPKMessageMgr.getInstance().sendPkEnd(anchor.getUid());
            // Arguments are our own uid, then the target anchor's uid.
            ReposityManager.getInstance().getReposity(RoomReposity.class).cancelPKRequest("" + UserInfoManager.INSTANCE.getUserId(), anchor.getUid())
                    .subscribe(integer -> {
                    }, throwable -> ToastUtil.show(AppCache.getContext(), throwable.getMessage()));
        }
    }

    @Override
    public void createViewModelAndObserveLiveData() {

    }

    public void setAnchor(PKLiveAnchorBean anchor) {
        this.anchor = anchor;
    }

    @Override
    public void dismiss() {
        timer.cancel();
        super.dismiss();
    }

    @Override
    public void onDestroyView() {
        timer.cancel();
        super.onDestroyView();
    }

    private class PKTimeCount extends CountDownTimer {

        private PKTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("CheckResult")
        @Override
        public void onFinish() {
            // dismissAllowingStateLoss is used because the timer may fire after the fragment's
            // state is saved.
            dismissAllowingStateLoss();
            TCPKMessageMgr.getInstance().sendPkEnd(anchor.getUid());
            ReposityManager.getInstance().getReposity(RoomReposity.class)
                    .cancelPKRequest("" + UserInfoManager.INSTANCE.getUserId(), anchor.getUid())
                    .subscribe(integer -> {
                    }, throwable -> ToastUtil.show(AppCache.getContext(), throwable.getMessage()));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: 12,340 ms left gives 12, so the button reads the cancel text followed by
            // (12 s).
            String text = String.format("%s s", String.valueOf(millisUntilFinished / 1000));
            String refuse = AppCache.getContext().getString(R.string.xml_cancel) + "(" + text + ")";
            cancelButton.setText(refuse);
            progressBar.setProgress((int) millisUntilFinished);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
