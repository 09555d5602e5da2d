/*
 * Shows an image message whose size and source depend on the send state. While sending or after a
 * failure, it shows the local file in a square of maxImageSize. After a successful send, it sizes
 * the view from the thumbnail's dimensions and loads the thumbnail URL. Tapping opens the
 * photo-list screen with a single image.
 */
package com.galmeto.module.chat.vh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.quararen.prouter.PRouter;
import com.quararen.ut.ViewUtil;
import com.quararen.widget.GlideImageView;
import com.galmeto.base.bean.ImgWatchWrap;
import com.galmeto.im.msg.PicMessage;
import com.galmeto.module.chat.ChatAdapter;
import com.galmeto.module.chat.R;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageType;

import java.util.ArrayList;

public class MsgViewHolderPic extends MsgViewHolderBase<PicMessage> {

    /**
     * Both sizes are converted from dp once, at class load; maxImageSize is both the pending-image
     * square and the minimum displayed width.
     */
    private static int roundedCornerRadius = ViewUtil.dp2px(6.0F);
    private static int maxImageSize = ViewUtil.dp2px(150.0F);

    protected GlideImageView imageView;

    public MsgViewHolderPic(ChatAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void findContentViews() {
        imageView = findView(R.id.message_item_pic_body);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.chat_message_item_pic;
    }

    /**
     * Both sides return 0, so the image bubble gets no background resource.
     */
    @Override
    protected int getLeftBackgroundRes() {
        return 0;
    }

    @Override
    protected int getRightBackgroundRes() {
        return 0;
    }

    @Override
    protected void bindContent() {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Send states not listed here leave the view exactly as the previous bind left it.
        switch (getSendStatus()) {
            case SendFail:
            case Sending:
                params.height = params.width = maxImageSize;
                imageView.setLayoutParams(params);

                Glide.with(context).load(message.getPath())
                        .thumbnail(0.2f)
                        .apply(new RequestOptions().transform(new RoundedCorners(roundedCornerRadius)))
                        .into(imageView);
                imageView.setScaleType(ImageView.ScaleType.FIT_END);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPhotoList(message.getPath(), message.getPath());
                    }
                });
                break;
            case SendSucc:
                TIMImage thumb = message.getImage(TIMImageType.Thumb);
                TIMImage original = message.getImage(TIMImageType.Original);
                if (thumb != null) {
                    int width = (int) thumb.getWidth();
                    int height = (int) thumb.getHeight();
                    // A thumbnail reporting a zero dimension falls back to maxImageSize for that
                    // dimension.
                    if (height == 0) height = maxImageSize;
                    if (width == 0) width = maxImageSize;
                    // 宽度不足时按比例放大到该宽度
                    if (width < maxImageSize) {
                        // Example, with maxImageSize at 450 px: a 200x300 thumbnail gives height
                        // 450/200*300 = 675 and width 450. Widths at or above 450 keep both
                        // dimensions unchanged.
                        height = (int) (1f * maxImageSize / width * height);
                        width = maxImageSize;
                    }

                    params.width = width;
                    params.height = height;
                    imageView.loadUrl(thumb.getUrl(), new RequestOptions()
                            .override(width, height)
                            .transform(new RoundedCorners(roundedCornerRadius)));
                }

                if (original != null) {
                    imageView.setOnClickListener(null);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The second argument is the one openPhotoList shows, so the viewer
                            // always opens the original image.
                            openPhotoList(thumb != null ? thumb.getUrl() : original.getUrl(), original.getUrl());
                        }
                    });
                }
                break;
        }
    }

    /**
     * Wraps currentUrl as the thumbnail of one ImgWatchWrap and routes to /ImgList/photoList with
     * it as the img_lists list.
     */
    private void openPhotoList(String url, String currentUrl) {
        ImgWatchWrap data = new ImgWatchWrap();
        data.setThumbnail(currentUrl);
        ArrayList<ImgWatchWrap> list = new ArrayList<>(1);
        list.add(data);
         Postcard postcard = ARouter.getInstance()
                .build("/ImgList/photoList")
                .withParcelableArrayList("img_lists",list);
        PRouter.navigation(context, postcard);
    }
}
