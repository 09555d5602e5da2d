package com.galmeto.chatinput.voice;

import android.media.MediaRecorder;
import android.os.SystemClock;

import com.quararen.ut.AppCache;

import java.io.File;

/**
 * Records one voice message into the cache directory (AAC in an MP4 file). After stop, filePath
 * names the file and duration is its length in whole seconds.
 */
public class RecorderHelper {

    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private long duration;

    public void start() {
        if (recorder != null) {
            stop();
        }
        File dir = new File(AppCache.getContext().getCacheDir(), "voice");
        dir.mkdirs();
        filePath = new File(dir, System.currentTimeMillis() + ".m4a").getAbsolutePath();
        duration = 0;
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
        }
    }

    public void stop() {
        if (recorder == null) {
            return;
        }
        duration = (SystemClock.elapsedRealtime() - startTime) / 1000;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any data was captured: nothing to send
            duration = 0;
        }
        recorder.release();
        recorder = null;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public long getDuration() {
        return duration;
    }

    public String getFilePath() {
        return filePath;
    }
}
