/*
 * Bottom sheet showing the week's guard: avatar and nickname, or an empty-state layout when there
 * is no guard, plus an optional charge button. All work happens in the constructor, which creates,
 * configures and shows an inner AlertDialog and binds its views. A tap on charge, on the avatar or
 * on the background dismisses that inner dialog first, then notifies the listener where one
 * applies.
 */
package com.galmeto.live.room.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.bean.GuardWeek;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.widget.SmallUserLevelView;
import com.galmeto.live.R;

public class GuardDialog extends AlertDialog {
    /**
     * The dialog that is actually displayed. Each click handler dismisses this one.
     */
    private AlertDialog dialog = null;
    Button chargeButton;
    ImageView avatarView;
    TextView nameView;
    SmallUserLevelView levelView;

    private RelativeLayout noneLayout;
    private RelativeLayout someoneLayout;
    private RelativeLayout rootLayout;

    public interface onGuardChargeListener{
        public void onCharge();
        public void onAvatar(String uid);
    }

    public GuardDialog(Context context, boolean hideCharge, GuardWeek week,
            onGuardChargeListener listener) {
        super(context);
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context, R.style.ActionSheetDialogStyle).create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Can be closed by back and by an outside touch.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();

            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            window.setContentView(R.layout.guard_dialog);
            chargeButton = window.findViewById(R.id.btn_guard_charge);
            avatarView = window.findViewById(R.id.iv_header);
            nameView = window.findViewById(R.id.tv_name);
            levelView = window.findViewById(R.id.levelIv);

            noneLayout = window.findViewById(R.id.rlNone);
            someoneLayout = window.findViewById(R.id.someone);
            rootLayout = window.findViewById(R.id.rootView);

            // When hideCharge is true, the button is hidden and gets no click listener.
            if (hideCharge) {
                chargeButton.setVisibility(View.GONE);
            } else {
                chargeButton.setVisibility(View.VISIBLE);
                chargeButton.setOnClickListener(v -> onChargeClick(listener,v));
            }

            // A null uid means there is no guard this week. A non-null uid must parse as an int,
            // or Integer.parseInt throws NumberFormatException.
            if (week.getUid() == null) {
                someoneLayout.setVisibility(View.GONE);
                noneLayout.setVisibility(View.VISIBLE);
            } else {
                someoneLayout.setVisibility(View.VISIBLE);
                noneLayout.setVisibility(View.GONE);

                // When the guard is the current user, the charge button is hidden even if
                // hideCharge was false.
                if (Integer.parseInt(week.getUid())
                        == UserInfoManager.INSTANCE.getUserId()) {
                    chargeButton.setVisibility(View.GONE);
                }
            }

            // Avatar and nickname are applied in both branches, whatever the uid.
            ImageLoader.with(context)
                    .load(week.getAvatar())
                    .transform(new CircleCrop())
                    .into(avatarView);
            nameView.setText(week.getNickname());

            rootLayout.setOnClickListener(v -> onRootClick(v));

            avatarView.setOnClickListener(v -> onAvatarClick(listener, week, v));
        }
    }

    private void onChargeClick(onGuardChargeListener listener, View view) {
        dialog.dismiss();
        if (listener != null) {
            listener.onCharge();
        }
    }

    private void onRootClick(View view) {
        dialog.dismiss();
    }

    private void onAvatarClick(onGuardChargeListener listener, GuardWeek week, View view) {
        dialog.dismiss();
        // The listener gets week's uid, which is null in the no-guard case.
        if (null != listener) {
            listener.onAvatar(week.getUid());
        }
    }
}
