/*
 * Shows a bottom share sheet with four buttons. The host sets imagePathFunc to supply the path of
 * an image file before any button is tapped. The Facebook button shares that file through UShare.
 * The Line button decodes the file at half size, saves it to the media store and sends it to
 * Line's chat picker. The two WeChat buttons share fixed text and a download link. shareListener
 * closes the dialog after a successful UShare share, and onDestroyView recycles any decoded bitmap
 * and drops the path supplier.
 */
package com.galmeto.moudule.user.userhome.anchorinfo;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.quararen.share.Platform;
import com.quararen.share.UShare;
import com.quararen.share.UShareEntity;
import com.quararen.share.UShareListener;
import com.quararen.toast.ToastUtil;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.utils.TCUtils;
import com.galmeto.moudule.user.R;

import java.io.File;

public class AnchorBitMapShareDialog extends DialogFragment {

    /**
     * Read on every image share and set to null in onDestroyView, so it must be assigned before
     * the dialog is shown and used.
     */
    public ShareImgStrFunc imagePathFunc;
    /**
     * Set only by shareToLine and recycled when the view is destroyed.
     */
    private  Bitmap shareBitmap   ;

    public  interface  ShareImgStrFunc{
        public String getImagePath();
    }
    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // After recycle the pixel memory is freed and the bitmap must not be drawn or shared
        // again.
        if(shareBitmap!=null){
            shareBitmap.recycle();
        }
        imagePathFunc = null;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window exists here, so its size and placement are set now: full width, 198dp tall,
        // anchored to the bottom, with a transparent background.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = TCUtils.dp2pxConvertInt(getContext(), 198);
        window.setAttributes(attributes);
        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), android.R.color.transparent)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_closechat_share_item, container, false);
        View tvFacebook = view.findViewById(R.id.tv_share_facebook);
        View tvLine = view.findViewById(R.id.tv_share_line);
        View tvWechat = view.findViewById(R.id.tv_share_wechat);
        View tvWeorz = view.findViewById(R.id.tv_share_weorz);
        tvFacebook.setOnClickListener(v -> onFacebookClick(v));
        tvLine.setOnClickListener(v -> onLineClick(v));
        tvWechat.setOnClickListener(v -> onWechatClick(v));
        tvWeorz.setOnClickListener(v -> onWechatCircleClick(v));
        return view;
    }

    private void onFacebookClick(View v) {
            shareImageTo(Platform.Facebook) ;
    }

    private void onLineClick(View v) {
        shareToLine();
    }

    private void onWechatClick(View v) {
        shareTextTo(Platform.Wechat);
    }

    private void onWechatCircleClick(View v) {
        shareTextTo(Platform.Wechat_Circle);
    }

    private void shareToLine() {
        try {
            if (getActivity() != null) {

                // The first decode only fills the options with the image size and returns no
                // bitmap. inSampleSize is then fixed at 2 whatever that size is, so a 1080x1920
                // file decodes to 540x960 in RGB_565, which uses 2 bytes per pixel.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inJustDecodeBounds = true;
                options.inPurgeable = true;
                BitmapFactory.decodeFile(imagePathFunc.getImagePath(), options);
                options.inSampleSize = 2;
                options.inJustDecodeBounds = false;
                shareBitmap = BitmapFactory.decodeFile(imagePathFunc.getImagePath(), options);

                // An explicit component sends the share straight to Line's chat selection
                // activity. Any exception from decoding, saving or launching is caught below and
                // only logged.
                ComponentName comp = new ComponentName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity");
                Intent mIntent = new Intent();
                mIntent.setAction(android.content.Intent.ACTION_SEND);
                mIntent.setType("image/*");
                // insertImage saves the bitmap to the shared image store and returns its content
                // URI as a string, which becomes the EXTRA_STREAM.
                mIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), shareBitmap, null, null)));
                mIntent.setComponent(comp);
                getActivity().startActivity(Intent.createChooser(mIntent, ""));

            }
        } catch (Exception e) {
            Log.d("share", "lineShare:" + e);
        }
    }

    private void shareImageTo(Platform shareType){

        UShareEntity shareEntity = new UShareEntity(shareType);
        // The file itself is handed to UShare, so nothing is decoded in memory on this path.
        File f  = new File(imagePathFunc.getImagePath());
        shareEntity.setExtra(f);
        UShare.share(getActivity(),shareEntity,shareListener);
    }

    private void shareTextTo(Platform shareType){
        // Both WeChat buttons share the same fixed title, summary and a link built from
        // HOST_WEB_URL plus the download page path.
        UShareEntity shareEntity = new UShareEntity(shareType);
        shareEntity.setTargetUrl("Lucky");
        shareEntity.setTitle("Lucky");
        shareEntity.setSummary("多幸運，能在這裡遇見你");
        shareEntity.setLink(EnvironmentConfig.HOST_WEB_URL+"/downloadpage?tdsourcetag=s_pctim_aiomsg");
        UShare.share(getActivity(),shareEntity,shareListener);
    }

    /**
     * Only onSuccess acts: it shows a toast and closes the dialog. Start, cancel and error do
     * nothing.
     */
    UShareListener shareListener = new UShareListener() {
        @Override
        public void onStart(Platform platform) {

        }

        @Override
        public void onCancel(Platform platform) {

        }

        @Override
        public void onError(Platform platform, Throwable t) {

        }

        @Override
        public void onSuccess(Platform platform) {
            ToastUtil.showToast(AnchorBitMapShareDialog.this.getContext(), R.string.share_success);
            AnchorBitMapShareDialog.this.dismiss();

        }
    };

}
