/*
 * Keeps one static MediaPlayer and one static listener shared by all callers. play always calls
 * stop first, so the previous listener hears onPlayStop before the new one is stored. The player
 * is reused through reset until release frees it. Completion and errors both route to stop.
 */
package com.galmeto.chatinput.voice;

import android.media.MediaPlayer;

/**
 * Plays one voice message at a time. Starting another stops the current one; the listener of each
 * playback hears its start and its end (finished, stopped or failed).
 */
public class PlayEngine {

    public interface AnimInterface {
        void onPlayStart();

        void onPlayStop();
    }

    private static MediaPlayer player;
    private static AnimInterface current;

    public static void play(String path, AnimInterface anim) {
        stop();
        current = anim;
        try {
            if (player == null) {
                player = new MediaPlayer();
            } else {
                player.reset();
            }
            player.setDataSource(path);
            player.setOnCompletionListener(mp -> stop());
            player.setOnErrorListener((mp, what, extra) -> {
                stop();
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            // prepare is synchronous, so play blocks the calling thread until the source is ready.
            player.prepare();
            player.start();
            if (anim != null) {
                anim.onPlayStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The listener still gets onPlayStop here, even though onPlayStart never ran.
            stop();
        }
    }

    public static void stop() {
        // After completion isPlaying is false, so only the listener is told.
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        AnimInterface anim = current;
        // Cleared before the callback, so a stop made from within it does not notify twice.
        current = null;
        if (anim != null) {
            anim.onPlayStop();
        }
    }

    public static void release() {
        stop();
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
