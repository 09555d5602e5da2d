/*
 * Queues gift animation models and plays them one at a time. Each call to init stores the views,
 * creates a new SVGAParser and appends the model, but starts play only when the queue was empty;
 * otherwise the model waits. play fills the banner and decodes the SVGA from its URL. The end of
 * the animation, a decode error or a bad URL all lead to next, which drops the head of the queue
 * and then plays the new head or hides the root view.
 */
package com.galmeto.live.room.giftAnimation;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.base.bean.GiftAnimationModel;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.quararen.imageloader.ImageLoader;

import org.jetbrains.annotations.NotNull;

import java.net.URL;
import java.util.ArrayList;

/**
 * Plays big gifts (cid "2") one after another: the gift's SVGA over the room with the sender's
 * avatar, name, VIP marks and "送出 gift" in the banner; the banner hides when the queue is empty.
 */
public class BigAnimationFactory {

    /**
     * The head of the list is the gift now playing. It stays in the list until next removes it,
     * which is how init tells whether something is already running.
     */
    private final ArrayList<GiftAnimationModel> pending = new ArrayList<>();
    private SVGAImageView svgaView;
    private ImageView headView;
    private TextView userIdView;
    private ImageView vipIcon;
    private ImageView vvipIcon;
    private TextView contentView;
    private RelativeLayout rootView;
    private SVGAParser parser;

    public void init(Context context, SVGAImageView svga, ImageView head, TextView userId, ImageView vip, ImageView vvip,
                     TextView content, GiftAnimationModel model, RelativeLayout root) {
        svgaView = svga;
        headView = head;
        userIdView = userId;
        vipIcon = vip;
        vvipIcon = vvip;
        contentView = content;
        rootView = root;
        parser = new SVGAParser(context);
        pending.add(model);
        // A size of 1 after adding means nothing was playing. A larger size means a gift is on
        // screen, and this one will be reached through next.
        if (pending.size() == 1) {
            play(model);
        }
    }

    private void play(GiftAnimationModel model) {
        rootView.setVisibility(View.VISIBLE);
        userIdView.setText(model.getUserName());
        contentView.setText("送出 " + model.getName() + " x" + model.getGiftAmount());
        // An empty level counts as 0. For example, "2" shows both icons, "1" shows only the VIP
        // icon and "0" shows neither.
        int vip = TextUtils.isEmpty(model.getVipLevel()) ? 0 : Integer.parseInt(model.getVipLevel());
        vipIcon.setVisibility(vip > 0 ? View.VISIBLE : View.GONE);
        vvipIcon.setVisibility(vip > 1 ? View.VISIBLE : View.GONE);
        ImageLoader.with(headView.getContext()).load(model.getUserIconUrl()).into(headView);
        try {
            parser.decodeFromURL(new URL(model.getSvga()), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                    svgaView.setImageDrawable(new SVGADrawable(videoItem));
                    // With a single loop, onFinished fires once per gift and moves the queue on.
                    svgaView.setLoops(1);
                    svgaView.setCallback(callback);
                    svgaView.startAnimation();
                }

                @Override
                public void onError() {
                    next();
                }
            });
        } catch (Exception e) {
            next();
        }
    }

    private final SVGACallback callback = new SVGACallback() {
        @Override
        public void onPause() {
        }

        @Override
        public void onFinished() {
            next();
        }

        @Override
        public void onRepeat() {
        }

        @Override
        public void onStep(int frame, double percentage) {
        }
    };

    private void next() {
        // The guard lets next run on an empty queue, such as after reset cleared it, without
        // throwing.
        if (!pending.isEmpty()) {
            pending.remove(0);
        }
        if (pending.isEmpty()) {
            rootView.setVisibility(View.GONE);
        } else {
            play(pending.get(0));
        }
    }

    /** Drops the queue and hides the banner (leaving the room). */
    public void reset() {
        pending.clear();
        if (svgaView != null) {
            svgaView.stopAnimation(true);
        }
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }
}
