/*
 * Provides the overlay controller that a video player drives: a center start button and a loading
 * indicator, shown or hidden as the player reports status changes. setPlayer supplies the player
 * and init clears it. The start button and togglePlayback act only while a player is set.
 * togglePlayback pauses a playing player or resumes a paused one, and returns whether it did
 * either. A pause is the only step in this class that makes the start button visible.
 */
package com.galmeto.imglist.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenrinor.player.IPlayer;
import com.fenrinor.player.video.IVideoPlayer;
import com.fenrinor.player.video.contronller.IController;
import com.galmeto.imglist.R;

import org.jetbrains.annotations.NotNull;

public class SmallVideoCtroller extends FrameLayout implements IController {
    private View centerStartView;

    public SmallVideoCtroller(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_small_video_croller, this, false);
        centerStartView = view.findViewById(R.id.center_start);
        addView(view);
        loadingView = view.findViewById(R.id.pbLoading);

        centerStartView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null && player.isPaused()) {
                    player.start();
                }
            }
        });
    }

    private View loadingView;

    public SmallVideoCtroller(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SmallVideoCtroller(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void onStatusChanged(int status) {
        // Any status other than 6 hides the start button, while status 6 leaves it as it was. The
        // loading indicator shows only for status 7 and is hidden for every other value.
        if (status != 6) {
            centerStartView.setVisibility(GONE);
        }
        if (status == 7) {
            loadingView.setVisibility(VISIBLE);
        } else {
            loadingView.setVisibility(GONE);
        }
    }

    @Override
    public void onModelChanged(int model) {

    }

    public boolean togglePlayback() {
        IPlayer currentPlayer = player;
        if (currentPlayer != null && currentPlayer.isPlaying()) {
            player.pause();
            centerStartView.setVisibility(VISIBLE);
            return true;
        }
        IPlayer pausedPlayer = player;
        if (pausedPlayer != null && pausedPlayer.isPaused()) {
            player.start();
            return true;
        }

        return false;
    }

    private IVideoPlayer player;

    @Override
    public void setPlayer(@NotNull IVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void init() {
        // With the reference dropped, taps and togglePlayback do nothing until setPlayer is called
        // again.
        player = null;
    }

    @Override
    public void reset() {
        centerStartView.setVisibility(GONE);
    }

    @NotNull
    @Override
    public View getView() {
        return this;
    }
}
