/*
 * Shows a bottom-anchored, full-width dialog that asks the host to accept, refuse or prohibit a
 * user's link request, filled from a UinfoModelWrap with avatar, ID, level badge, nickname and sex
 * icon. The dialog ignores outside touches and cannot be cancelled, so one of the three buttons
 * must be pressed. Each button dismisses the dialog and passes the user's uid to the matching
 * setListener method. The dialog is built only while the field is null, and nothing shown here
 * resets the field, so later show calls on the same instance build nothing new.
 */
package com.galmeto.live.room.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.bean.UinfoModelWrap;
import com.galmeto.live.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class LinkMacDialog {
    private AlertDialog dialog = null;

    public void show(Activity mContext, UinfoModelWrap userInfo, final setListener listener) {

        if (dialog == null){
            dialog = new AlertDialog.Builder(mContext, R.style.ActionSheetDialogStyle).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // backKeyListener is a field that is initialised when the object is created, so it is
            // already set here.
            dialog.setOnKeyListener(backKeyListener);
            // Skips showing on a finishing activity; the window is still configured below.
            if (!mContext.isFinishing()) dialog.show();
            Window window = dialog.getWindow();
            // Zero decor padding together with MATCH_PARENT width makes the sheet span the screen
            // from edge to edge at the bottom.
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            // Captured once so that all three button handlers report the same uid.
            final String uid = userInfo.getUid();

            window.setContentView(R.layout.dialog_link_mac);

            CircleImageView headImg = (CircleImageView)window.findViewById(R.id.headImg);
            final ImageView iconSex = (ImageView) window.findViewById(R.id.iconSex);
            final ImageView iconLV = (ImageView) window.findViewById(R.id.iconLV);
            final TextView userId = (TextView) window.findViewById(R.id.userId);
            final TextView strName = (TextView) window.findViewById(R.id.strName);
            //同意
            final Button acceptMac = (Button) window.findViewById(R.id.acceptMac);
            //拒绝
            final Button refuseMac = (Button) window.findViewById(R.id.refuseMac);
            //禁止
            final Button prohibitMac = (Button) window.findViewById(R.id.prohibitMac);

            ImageLoader.with(headImg.getContext()).load(userInfo.getAvatar()).placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small).resize(60,60).thumbnail(0.1f).into(headImg);

            userId.setText(String.format("ID %s", uid));

            ImageLoader.with(iconLV.getContext()).load("file:///android_asset/level/"+userInfo.getLevel()+".png").into(iconLV);

            strName.setText(userInfo.getNickname());

            // Sex "2" selects the female icon; any other value, including an empty one, gets the
            // male icon.
            if (userInfo.getSex().equals("2")) {
                iconSex.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.sex_female));
            }else{
                iconSex.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.sex_male));
            }

            acceptMac.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Each handler dismisses the dialog before notifying, so the listener runs
                    // while the dialog is already closing; with a null listener the button only
                    // closes it.
                    dialog.dismiss();
                    if (null != listener){
                        listener.onAccept(uid);
                    }
                }
            });

            refuseMac.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    if (null != listener){
                        listener.onRefuse(uid);
                    }

                }
            });

            prohibitMac.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    dialog.dismiss();
                    if (null != listener){
                        listener.onProhibit(uid);
                    }
                }
            });

        }

        }
        /**
         * Returning true consumes a first back press (repeat count 0); held-key repeats and other
         * keys return false and go to default handling, which does not cancel because
         * setCancelable(false) is set.
         */
        DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    };

    /**
     * Each callback receives the uid of the user shown in the dialog.
     */
    public interface setListener{
        //同意
        void onAccept(String uid);
        //拒绝
        void onRefuse(String uid);
        //禁止
        void onProhibit(String uid);
    }

}
