/*
 * Plays entrance animations from SVGA files in assets, one queued message at a time. enqueue
 * appends a JSON string and starts playback only when the list was empty. playCurrentSvga reads
 * the head message, picks the asset and layout margins from isNewAdorable and level, and calls
 * playSvga with a nickname text layer and queueCallback. When a loop ends, queueCallback's
 * onRepeat stops the animation, removes the head and plays the next message, so the list, the
 * SVGAImageView and the callback together form a playback queue. onDestroyView stops the view and
 * clears the list.
 */
package com.galmeto.live.room;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.galmeto.base.BaseFragment;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.live.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class NobleEnterAniFragment extends BaseFragment {

    /**
     * Found in initView; every play call uses it, so enqueue must not run before the view exists.
     */
    SVGAImageView svgaImageView;
    /**
     * Raw JSON strings; index 0 is the message now playing, and it stays in the list until the
     * queue callback's onRepeat() removes it.
     */
    private ArrayList<String> messages = new ArrayList<>();
    /**
     * Created on the first play and then reused, so each message overwrites the margins set by the
     * previous one.
     */
    private LinearLayout.LayoutParams layoutParams;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void observeLiveData() {

    }

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_svga;
    }

    @Override
    protected void initView(View view) {
        svgaImageView = view.findViewById(R.id.svgaPlayer);

    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {

    }

    /**
     * Returns null, after printing the stack trace, if the asset cannot be opened or read.
     */
    private Bitmap loadAssetBitmap(String mName) {
        AssetManager am = getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream is = am.open(mName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void dismissFragment() {
        // getFragmentManager returns null once the fragment is detached, and then nothing is
        // removed.
        if (getFragmentManager() != null) {
            // Looks the fragment up by its own tag, so it must have been added with a tag.
            Fragment anim = getFragmentManager().findFragmentByTag(getTag());
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.remove(anim);
            // commitAllowingStateLoss lets the removal go through even after the host has saved
            // its state, where commit would throw. executePendingTransactions then applies it at
            // once rather than on a later main-loop pass.
            fragmentTransaction.commitAllowingStateLoss();
            getFragmentManager().executePendingTransactions();
        }
    }

    private SVGACallback finishCallback = new SVGACallback() {
        @Override
        public void onFinished() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStep(int i, double v) {

        }

        @Override
        public void onRepeat() {
            // Stops after the first full loop and removes the fragment, so the animation plays
            // exactly once.
            svgaImageView.stopAnimation();
            dismissFragment();
        }
    };

    /**
     * onRepeat() drops the finished head message and plays the next; with an already empty list it
     * removes the fragment.
     */
    private SVGACallback queueCallback = new SVGACallback() {
        @Override
        public void onFinished() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStep(int i, double v) {

        }

        @Override
        public void onRepeat() {
            // onRepeat fires at the end of one loop of the current animation; stopping here keeps
            // that animation from looping.
            svgaImageView.stopAnimation();
            if (messages.size() > 0) {
                messages.remove(0);
                playCurrentSvga();
            } else {
                dismissFragment();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing true asks the view to clear what it shows as well. Clearing the list afterwards
        // means any later callback finds nothing to play.
        svgaImageView.stopAnimation(true);
        if (messages != null) {
            messages.clear();
        }
    }

    private SVGADynamicEntity buildComeInEntity(String nickName) {
        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
        TextPaint textPaint1 = new TextPaint();
        textPaint1.setColor(Color.WHITE);
        textPaint1.setTextSize(20);
        // Formats the come_in string with the nickname and draws it in white at text size 20 into
        // the SVGA layer keyed "word".
        dynamicEntity.setDynamicText(String.format(getString(R.string.come_in), nickName), textPaint1, "word");
        return dynamicEntity;
    }

    private SVGADynamicEntity buildBannerEntity() {
        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
        // Colours the first four characters, "Pony", yellow; the rest stays white from the paint.
        SpannableStringBuilder ssb = new SpannableStringBuilder("Pony 卡上大多数");
        ssb.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(28);
        StaticLayout staticLayout = new StaticLayout(ssb, 0, ssb.length(), textPaint, 0, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        // Fills three SVGA layers: "banner" with this centred text, "99" with an image loaded from
        // the given address, and "title" with a bitmap from assets.
        dynamicEntity.setDynamicText(staticLayout, "banner");
        dynamicEntity.setDynamicImage("http://img4.imgtn.bdimg.com/it/u=1193418232,3244632658&fm=27&gp=0.jpg", "99");

        TextPaint textPaint1 = new TextPaint();
        textPaint1.setColor(Color.WHITE);
        textPaint1.setTextSize(28);
        dynamicEntity.setDynamicImage(loadAssetBitmap("adas.png"), "title");

        return dynamicEntity;
    }

    public void clearQueue() {
        if (messages != null) {
            messages.clear();
        }
    }

    private void playCurrentSvga() {
        try {
            // Reads the head message but does not remove it. The message stays at index 0 while it
            // plays, so enqueue's size check can tell that something is running.
            if (messages.size() > 0 && messages.get(0) != null) {
                JSONObject jsonObject = new JSONObject(messages.get(0));
                String nickName = jsonObject.optString("nickName");
                String isNewAdorable = jsonObject.optString("isNewAdorable");
                String level = jsonObject.optString("level");
                String url = "";
                // The value is compared as the string "true", so a JSON boolean true also matches,
                // because optString converts it to "true".
                if ("true".equals(isNewAdorable)) {
                    url = "svga/vip.svga";
                    if (layoutParams == null) {
                        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    }
                    if (getContext() != null) {
                        // Margins change only when a Context is available; otherwise the previous
                        // message's margins stay.
                        layoutParams.setMargins(0, ScreenUtils.dip2px(getContext(), 0), 0, ScreenUtils.dip2px(getContext(), 120));
                    }
                } else {
                    if (layoutParams == null) {
                        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    }
                    if (getContext() != null) {
                        // For the level animations, the top margin is minus 150 dp and the bottom
                        // margin is plus 150 dp.
                        layoutParams.setMargins(0, -ScreenUtils.dip2px(getContext(), 150), 0, ScreenUtils.dip2px(getContext(), 150));
                    }
                    // A missing or empty level counts as 1. A level that is not an integer makes
                    // Integer.parseInt throw NumberFormatException, which the JSONException
                    // handler does not catch.
                    if (TextUtils.isEmpty(level)) {
                        level = "1";
                    }
                    int levelValue = Integer.parseInt(level);

                    // Levels fall in bands of twenty: 5 gives 0_19, 45 gives 40_59, 79 gives
                    // 60_79, and anything above 79 gives 80_100.
                    if (levelValue <= 19) {
                        url = "svga/0_19.svga";
                    } else if (levelValue <= 39) {
                        url = "svga/20_39.svga";
                    } else if (levelValue <= 59) {
                        url = "svga/40_59.svga";
                    } else if (levelValue <= 79) {
                        url = "svga/60_79.svga";
                    } else {
                        url = "svga/80_100.svga";
                    }

                }

                svgaImageView.setLayoutParams(layoutParams);
                playSvga(url, buildComeInEntity(nickName), queueCallback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void enqueue(String message) {
        // A size of 1 after adding means the list was empty and nothing was playing; otherwise the
        // running animation's onRepeat reaches this message in order. For example, enqueue A
        // starts A, while enqueue B during A only appends, and B starts when A's loop ends.
        messages.add(message);
        if (messages.size() == 1) {
            playCurrentSvga();
        }
    }


    private void playSvga(String url, SVGADynamicEntity dynamicEntity, final SVGACallback finishCallback) {
        SVGAParser parser = new SVGAParser(getContext());
        try {
            // Parsing runs asynchronously and the callback is set only after the animation starts.
            // onError and any exception leave the view as it was and set no callback for this
            // message.
            parser.decodeFromAssets(url, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                    svgaImageView.setImageDrawable(drawable);
                    svgaImageView.startAnimation();
                    svgaImageView.setCallback(finishCallback);
                }

                @Override
                public void onError() {

                }
            });
        } catch (Exception ex) {

        }
    }

}
