/*
 * Plays a voice message when its bubble is tapped and animates a wave icon on the sender's side
 * while it plays. bindContent picks the left or right animation view by side, sizes the bubble
 * from the duration, and installs a click listener that starts PlayEngine with callbacks driving
 * the AnimationDrawable. The static playingHolder records which holder started the current
 * playback. Because of that, onDetached stops the shared engine only from that holder, and the
 * stop callback clears the field only while it still points at its own holder.
 */
package com.galmeto.module.chat.vh;

import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quararen.logger.LogUtil;
import com.quararen.ut.AppCache;
import com.galmeto.chatinput.voice.PlayEngine;
import com.galmeto.im.msg.VoiceMessage;
import com.galmeto.module.chat.ChatAdapter;
import com.galmeto.module.chat.R;

public class MsgViewHolderVoice extends MsgViewHolderBase<VoiceMessage> {
    /**
     * Both width bounds are read once when the class loads, using the application context from
     * AppCache.
     */
    private static int minBubbleWidth = AppCache.getContext().getResources().getDimensionPixelSize(R.dimen.min_bubble_width);
    private static int maxBubbleWidth = AppCache.getContext().getResources().getDimensionPixelSize(R.dimen.max_bubble_width);
    protected TextView durationView;
    protected ImageView leftAnimView;
    protected ImageView rightAnimView;
    private AnimationDrawable animDrawable;
    /**
     * Shared by every voice row. It is set on tap and in onPlayStart, and cleared in onPlayStop
     * only by the holder it points to.
     */
    private static MsgViewHolderVoice playingHolder;

    public MsgViewHolderVoice(ChatAdapter adapter) {
        super(adapter);
    }

    @Override
    public void onDetached() {
        super.onDetached();
        // PlayEngine is static, so only the holder that started the current playback stops it.
        if (playingHolder == this) {
            PlayEngine.stop();
        }
    }

    @Override
    protected void bindContent() {

        if (isLeftSide()) {
            this.leftAnimView.setVisibility(View.VISIBLE);
            rightAnimView.setVisibility(View.GONE);
            // The cast requires each animation view's background to be an AnimationDrawable; the
            // playback callbacks later start and stop whichever one this bind picked.
            this.animDrawable = ((AnimationDrawable) this.leftAnimView.getBackground());


            this.durationView.setTextColor(ContextCompat.getColor(this.context, R.color.color_5b5b5b));
            this.durationView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            contentView.setPadding(horizontalPaddingLarge, 0, verticalPaddingLarge, 0);

        } else {
            this.leftAnimView.setVisibility(View.GONE);
            rightAnimView.setVisibility(View.VISIBLE);
            this.animDrawable = ((AnimationDrawable) this.rightAnimView.getBackground());


            this.durationView.setTextColor(ContextCompat.getColor(this.context, R.color.white));
            this.durationView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            contentView.setPadding(horizontalPaddingLarge, 0, verticalPaddingLarge, 0);
        }


        this.durationView.setText(this.message.getDurationText());
        // Width grows linearly from min to max as duration goes from 0 to 60, and is clamped
        // outside that range. For example, with min 100px, max 250px and duration 30, v is 0.5,
        // 0.5 × 150 = 75, so the width is 175. Duration 90 gives 325, which is clamped to 250.
        float v = this.message.getDuration() / 60.00f;
        float bodyLenth = v * (maxBubbleWidth - minBubbleWidth);
        bodyLenth = minBubbleWidth + bodyLenth;
        this.contentView.getLayoutParams().width = (int) Math.min(maxBubbleWidth, Math.max(minBubbleWidth, bodyLenth));

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.error("clickplay:" + message.getAudioPath());
                // Set before play so that onDetached can stop playback even if it runs before
                // onPlayStart.
                playingHolder = MsgViewHolderVoice.this;
                PlayEngine.play(message.getAudioPath(), new PlayEngine.AnimInterface() {
                    @Override
                    public void onPlayStop() {
                        LogUtil.error("stopplay:" + message.getAudioPath());
                        if (playingHolder == MsgViewHolderVoice.this) {
                            playingHolder = null;
                        }
                        if (animDrawable != null) {
                            animDrawable.stop();
                            // Resets to frame 0 so the icon returns to its first frame instead of
                            // stopping mid-animation.
                            animDrawable.selectDrawable(0);
                        }
                    }

                    @Override
                    public void onPlayStart() {
                        LogUtil.error("startplay:" + message.getAudioPath());
                        playingHolder = MsgViewHolderVoice.this;
                        if (animDrawable != null) {
                            animDrawable.start();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.chat_message_item_voice;
    }

    @Override
    protected void findContentViews() {
        this.durationView = (TextView) this.findView(R.id.message_item_voice_body);
        this.leftAnimView = (ImageView) this.findView(R.id.message_item_voice_anim_left);
        this.rightAnimView = (ImageView) this.findView(R.id.message_item_voice_anim_right);
    }


    @Override
    protected void onContentClick() {
        super.onContentClick();
        LogUtil.error("onItemClick:" + message.getAudioPath());
    }


}
