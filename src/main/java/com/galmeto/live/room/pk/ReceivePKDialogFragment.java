/*
 * Asks the user to answer an incoming PK request from one anchor within 60 seconds. setData must
 * supply the requester's uid, nickname and avatar before the dialog is shown, because init reads
 * them when it binds the views and starts the countdown. Accept or reject sends the answer through
 * RoomReposity and closes the dialog at once; the follow-up IM message goes out only if that
 * request succeeds. If the countdown runs out, a refusal is sent over IM alone and the dialog
 * closes.
 */
package com.galmeto.live.room.pk;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.idialog.BaseDialogFragment;
import com.quararen.idialog.gravity.GravityEnum;
import com.quararen.imageloader.ImageLoader;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.widget.CircleProgressBarView;
import com.galmeto.im.TCPKMessageMgr;
import com.galmeto.live.R;
import com.galmeto.live.room.presenter.RoomActivityPresenter;

import de.hdodenhof.circleimageview.CircleImageView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ReceivePKDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    View rootView;
    CircleImageView avatarView;
    CircleProgressBarView progressBar;
    ImageView acceptCheckBox;
    TextView nameView, acceptText, rejectButton, acceptPKButton;
    LinearLayout acceptLayout;

    String targetUid;
    String nickname;
    String avatarUrl;
    /**
     * State of the llAccept toggle, sent as 1 or 0 in the last argument of either answer.
     */
    boolean accepted;
    public CallBack callBack;

    /**
     * Countdown length in milliseconds. It is also the progress bar's maximum, so the bar falls
     * from full to empty as time runs out.
     */
    final int timeoutMillis = 60 * 1000;
    /**
     * Created with the fragment and ticking every 100 ms. It is cancelled in dismiss and
     * onDestroyView so onFinish cannot send a refusal after the dialog is gone.
     */
    private PKTimeCount timer = new PKTimeCount(timeoutMillis, 100);

    public ReceivePKDialogFragment() {
        applyCancelable(false);
        applyGravityStyle(GravityEnum.Center);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_receive_pk_dialog;
    }

    @Override
    public void init() {
        rootView = getView();
        avatarView = rootView.findViewById(R.id.civAvatar);
        progressBar = rootView.findViewById(R.id.circleProgressBar);
        acceptCheckBox = rootView.findViewById(R.id.ivAccept);
        nameView = rootView.findViewById(R.id.tvName);
        acceptText = rootView.findViewById(R.id.tvAccept);
        rejectButton = rootView.findViewById(R.id.tvRejectPK);
        acceptPKButton = rootView.findViewById(R.id.tvAcceptPK);
        acceptLayout = rootView.findViewById(R.id.llAccept);

        acceptLayout.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        acceptPKButton.setOnClickListener(this);

        progressBar.setMax(timeoutMillis);
        progressBar.setColor(R.color.guild_bg, R.color.color_ff4444);
        progressBar.setStartAngle(90);
        progressBar.setReverse(true);

        ImageLoader.with(getContext()).load(avatarUrl).into(avatarView);
        nameView.setText(nickname);
        timer.start();
    }

    @Override
    @SuppressLint("CheckResult")
    public void onClick(View v) {
        if (v == rejectButton) {
            // The third argument marks the answer: 2 here, 1 for accept. The refusal IM message is
            // sent only if this call succeeds, and a failure is shown as a toast.
            ReposityManager.getInstance().getReposity(RoomReposity.class).receivePKRequest(targetUid, "" + UserInfoManager.INSTANCE.getUserId(), 2, accepted ? 1 : 0)
                    .subscribe(s -> {
                        refuseRequest(s);
                    }, throwable -> ToastUtil.show(AppCache.getContext(), throwable.getMessage()));
            // The dialog closes right away, without waiting for the response.
            dismiss();
        } else if (v == acceptPKButton) {
            ReposityManager.getInstance().getReposity(RoomReposity.class).receivePKRequest(targetUid, "" + UserInfoManager.INSTANCE.getUserId(), 1, accepted ? 1 : 0)
                    .subscribe(s -> {
                        acceptRequest(s);
                    }, throwable -> ToastUtil.show(AppCache.getContext(), throwable.getMessage()));
            dismiss();
        } else if (v == acceptLayout) {
            if (accepted) {
                accepted = false;
                acceptCheckBox.setImageResource(R.drawable.pk_btn_choice_n);
            } else {
                accepted = true;
                acceptCheckBox.setImageResource(R.drawable.pk_btn_choice_s);
            }
        }
    }

    private void refuseRequest(Object result) throws Exception {
        String refuse = AppCache.getContext().getString(R.string.pk_refuse);
        TCPKMessageMgr.getInstance().sendPkRefuse(targetUid, refuse);
    }

    /**
     * On success the callback runs first, and then the requester is sent a play url built from the
     * last push url.
     */
    private void acceptRequest(Object result) throws Exception {
        if (callBack != null) {
            callBack.onConfirmed();
        }
        String pushUrl = RoomActivityPresenter.lastPushUrl;
        // Derive the play url from our own push url
        String playUrl = pushUrl.replace("lkpush", "lkplay");
        TCPKMessageMgr.getInstance().sendPlayUrlUpdate(targetUid, playUrl);
    }

    public void setData(String targetUid, String nickname, String avatarUrl) {
        this.targetUid = targetUid;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void createViewModelAndObserveLiveData() {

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

        @Override
        public void onFinish() {
            // A timeout refuses over IM only, with no RoomReposity answer.
            String reject = AppCache.getContext().getResources().getString(R.string.pk_refuse);
            TCPKMessageMgr.getInstance().sendPkRefuse(targetUid, reject);
            // dismissAllowingStateLoss is used because the timer may fire after the fragment's
            // state is saved.
            dismissAllowingStateLoss();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: 59,950 ms left gives 59, so the reject button reads the refuse text
            // followed by (59s).
            String text = String.format("%ss", String.valueOf(millisUntilFinished / 1000));
            String refuse = AppCache.getContext().getString(R.string.refuse) + "(" + text + ")";
            rejectButton.setText(refuse);
            progressBar.setProgress((int) millisUntilFinished);
        }
    }

    /**
     * Called when the user accepts and the server call succeeds, before the play url is sent.
     */
    public interface CallBack {
        void onConfirmed();
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
