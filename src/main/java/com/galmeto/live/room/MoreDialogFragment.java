/*
 * Shows the anchor's extra actions menu as an undimmed, cancelable dialog. Callers pass the text
 * size and mute state with setState and attach a Listener before showing it. init wires clicks for
 * every option row and picks icons from that state. Each click goes to the listener if one is set,
 * and every option except changing the game then dismisses the dialog.
 */
package com.galmeto.live.room;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quararen.idialog.BaseDialogFragment;
import com.galmeto.live.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MoreDialogFragment extends BaseDialogFragment implements View.OnClickListener{

    private LinearLayout textSizeLayout;
    private LinearLayout switchLayout,mirrorLayout,shareLayout,captureLayout,packetLayout,muteLayout,changeGameLayout;
    private ImageView sizeIcon,muteIcon;
    View rootView;

    boolean isSmallText,isMuted;

    public static MoreDialogFragment newInstance() {
        return new MoreDialogFragment();
    }
    /**
     * Read only in init, so a call made after the view is set up does not change the icons.
     */
    public void setState(boolean s,boolean mute){
        isSmallText = s;
        isMuted = mute;
    }
    /**
     * Callbacks for the menu rows; onTextSize and onCapture receive a view, so the receiver can
     * update the icon or use the clicked row.
     */
    public interface Listener{
        public void onSwitchCamera();
        public void onTextSize(ImageView sizeIcon);
        public void onMirror();
        public void onShare();
        public void onCapture(View view);
        public void onPacket();
        public void onMute();
        public void onChangeGame();
    }

    Listener listener;
    public void setListener(Listener l){
        listener = l;
    }

    public MoreDialogFragment() {
        this.applyCancelable(true);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.more_liver_dialog;
    }

    @Override
    public void init() {
        rootView = getView();
        sizeIcon = rootView.findViewById(R.id.ivSize);
        muteIcon = rootView.findViewById(R.id.ivMute);
        textSizeLayout = rootView.findViewById(R.id.llTextSize);
        switchLayout = rootView.findViewById(R.id.llSwitch);
        mirrorLayout = rootView.findViewById(R.id.llMirror);
        shareLayout = rootView.findViewById(R.id.llShare);
        captureLayout = rootView.findViewById(R.id.llCapture);
        packetLayout = rootView.findViewById(R.id.llPacket);
        muteLayout = rootView.findViewById(R.id.llMute);
        changeGameLayout = rootView.findViewById(R.id.llChangeGame);
        switchLayout.setOnClickListener(this);
        mirrorLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        captureLayout.setOnClickListener(this);
        packetLayout.setOnClickListener(this);
        textSizeLayout.setOnClickListener(this);
        muteLayout.setOnClickListener(this);
        changeGameLayout.setOnClickListener(this);
        // The capture row is shown only from API 19 (KITKAT) up.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            captureLayout.setVisibility(View.VISIBLE);
        } else {
            captureLayout.setVisibility(View.GONE);
        }
        // Icons reflect setState; without that call both flags are false, which gives the unmuted
        // and big-text icons.
        if(isMuted){
            muteIcon.setImageResource(R.drawable.room_btn_mute);
        }else {
            muteIcon.setImageResource(R.drawable.room_btn_mute_un);
        }
        if(isSmallText){
            sizeIcon.setImageResource(R.drawable.room_btn_typeface_small);
        }else {
            sizeIcon.setImageResource(R.drawable.room_btn_typeface_big);
        }
    }

    @Override
    public void onClick(View v) {
        // Rows are matched by identity against the fields bound in init; a missing listener still
        // lets the dialog dismiss.
        if(v==switchLayout){
            if(listener!=null){
                listener.onSwitchCamera();
            }
            this.dismiss();
        }
        else if(v==mirrorLayout){
            if(listener!=null){
                listener.onMirror();
            }
            this.dismiss();
        }else if(v==shareLayout){
            if(listener!=null){
                listener.onShare();
            }
            this.dismiss();
        }else if(v==captureLayout) {
            if (listener != null) {
                listener.onCapture(v);
            }
            this.dismiss();
        }else if(v==packetLayout){
            if(listener!=null){
                listener.onPacket();
            }
            this.dismiss();
        }else if(v==textSizeLayout){
            if(listener!=null){
                listener.onTextSize(sizeIcon);
            }
            this.dismiss();
        }else  if(v==muteLayout){
            if(listener!=null){
                listener.onMute();
            }
            this.dismiss();
        }else if(v==changeGameLayout){
            if(listener!=null){
                listener.onChangeGame();
            }
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void createViewModelAndObserveLiveData() {

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

//取消背景变暗
        params.dimAmount = 0.0f;
        window.setAttributes(params);
    }
}
