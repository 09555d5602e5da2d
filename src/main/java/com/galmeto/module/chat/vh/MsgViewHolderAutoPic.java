/*
 * Shows a picture message as a rounded image sized to the bitmap's aspect ratio, and opens the
 * photo list screen when the image is tapped. bindContent starts an asynchronous bitmap load that
 * resizes the view. It then passes the same path to the view's own rounded-corner load and sets a
 * click listener that hands the path to previewImage.
 */
package com.galmeto.module.chat.vh;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.quararen.imageloader.ImageLoadListener;
import com.quararen.imageloader.ImageLoader;
import com.quararen.prouter.PRouter;
import com.quararen.ut.ViewUtil;
import com.quararen.widget.GlideImageView;
import com.galmeto.base.bean.ImgWatchWrap;
import com.galmeto.base.msg.custom.AutoPicMessage;
import com.galmeto.module.chat.ChatAdapter;
import com.galmeto.module.chat.R;

import java.util.ArrayList;

public class MsgViewHolderAutoPic extends MsgViewHolderBase<AutoPicMessage> {
    protected GlideImageView picView;
    /**
     * Fixed display width in pixels for every picture; the height is worked out from it for each
     * bitmap.
     */
    private static int maxImageWidth = ViewUtil.dp2px(150f);
    private static int cornerRadius = ViewUtil.dp2px(6f);

    public MsgViewHolderAutoPic(ChatAdapter adapter) {
        super(adapter);
    }

    /**
     * Wraps the single URL as the thumbnail of a one-item list and routes to the photo list screen
     * with that list as the "img_lists" parcelable extra.
     */
    private void previewImage(String img_url) {
        ImgWatchWrap imgWarp = new ImgWatchWrap();
        imgWarp.setThumbnail(img_url);
        ArrayList<ImgWatchWrap> img_lists = new ArrayList<>(1);
        img_lists.add(imgWarp);
        Postcard postcard = ARouter.getInstance().build("/ImgList/photoList").withParcelableArrayList("img_lists", img_lists);
        PRouter.navigate(context,postcard);
    }

    @Override
    protected void bindContent() {
        // Captured so the asynchronous callback can tell whether this holder has been rebound to
        // another message while the bitmap was loading.
        final AutoPicMessage boundMessage = message;
        ImageLoader.with(context).url(message.autoPicMsgBean.path).loadBitmap(new ImageLoadListener() {
            @Override
            public void onLoadSucceed(Bitmap bitmap) {
                // A recycled holder may now show a different message, and resizing it for this
                // bitmap would give the new item the wrong size.
                if (message != boundMessage) {
                    return;
                }
                final int w = bitmap.getWidth();
                final int h = bitmap.getHeight();
                // Prevents division by zero in the ratio below.
                if(w <= 0 || h <= 0){
                    return;
                }
                int p_w = maxImageWidth;
                // Height is the width divided by the width/height ratio, which keeps the aspect
                // ratio. With a width of 450 px, a 300x600 bitmap has ratio 0.5 and gets a height
                // of 900.
                int p_h = (int)((float) p_w/(w /Float.parseFloat(String.valueOf(h))));
                ViewGroup.LayoutParams layoutParams = picView.getLayoutParams();
                layoutParams.width = p_w;
                layoutParams.height = p_h;
                picView.setLayoutParams(layoutParams);
                picView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(Throwable exception) {

            }
        });
        picView.loadOptionalUrl(message.autoPicMsgBean.path, new RequestOptions().transform(new RoundedCorners(cornerRadius)));
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field when the tap happens, so it previews whichever message is bound
                // at that moment.
                previewImage(message.autoPicMsgBean.path);
            }
        });
    }

    @Override
    protected void findContentViews() {
        picView = (GlideImageView) findView(R.id.message_item_pic_body);

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.chat_message_item_pic;
    }

    @Override
    protected int getLeftBackgroundRes() {
        return 0;
    }

    @Override
    protected int getRightBackgroundRes() {
        return 0;
    }
}
