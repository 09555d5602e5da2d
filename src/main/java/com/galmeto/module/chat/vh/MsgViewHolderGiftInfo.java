/*
 * Shows a gift message as a card with the gift's image and a label built from the gift's name. The
 * card background and text color follow the message side. The image uses a default square drawable
 * while loading and when loading fails.
 */
package com.galmeto.module.chat.vh;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.msg.custom.GiftInfoMessage;
import com.galmeto.module.chat.ChatAdapter;
import com.galmeto.module.chat.R;

public class MsgViewHolderGiftInfo extends MsgViewHolderBase<GiftInfoMessage> {

    private ImageView giftImage;
    private TextView nameText;
    private ConstraintLayout container;

    public MsgViewHolderGiftInfo(ChatAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindContent() {
        //显示受默认背景
        if (isLeftSide()) {
            // Left and right use different bubble drawables and text colors, so received and sent
            // gifts look different.
            container.setBackgroundResource(getLeftBackgroundRes());
            nameText.setTextColor(Color.parseColor("#25252E"));
        } else {
            container.setBackgroundResource(getRightBackgroundRes());
            nameText.setTextColor(Color.parseColor("#fffee6"));
        }
        nameText.setText("送你 一個" + message.giftInfo.name);
        // The default square drawable is both the placeholder and the error image, so the image
        // view never stays empty while loading or after a failure.
        ImageLoader.with(context).url(message.giftInfo.img).placeholder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle).into(giftImage);
    }

    @Override
    protected void findContentViews() {
        container = (ConstraintLayout) findView(R.id.clbackground);
        nameText = (TextView) findView(R.id.tv_name);
        giftImage = (ImageView) findView(R.id.iv_giftcover);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.chat_message_item_gift;
    }
}
