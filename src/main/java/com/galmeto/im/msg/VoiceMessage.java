/*
 * Wraps a sound element of the IM SDK in one of two ways: built from a recorded file and its
 * length, which the constructor adds to a new SDK message, or read back from an SDK message in
 * parseIMMessage. When the element has no local path, the path is set to a file named after the
 * message id in the app cache directory, and the download starts only if that file is not there
 * yet. Callers therefore get a path at once, even before the file has arrived.
 */
package com.galmeto.im.msg;

import com.quararen.ut.AppCache;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

import java.io.File;

/**
 * Voice message: the recording's path and length in seconds. A received recording is fetched
 * into the cache directory, where getAudioPath points.
 */
public class VoiceMessage extends IMMessage<TIMSoundElem> {
    private String audioPath = "";
    private long duration;

    public VoiceMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    public VoiceMessage(String path, long duration) {
        super();
        this.audioPath = path;
        this.duration = duration;
        timElem = new TIMSoundElem();
        timElem.setPath(path);
        timElem.setDuration(duration);
        timMessage.addElement(timElem);
    }

    @Override
    protected void parseIMMessage(TIMSoundElem element) {
        duration = element.getDuration();
        audioPath = element.getPath();
        if (audioPath == null || audioPath.isEmpty()) {
            // The message id makes the name unique to each message, so parsing the same message
            // again finds the file and skips the download.
            File file = new File(AppCache.getContext().getCacheDir(), "voice_" + timMessage.getMsgId());
            audioPath = file.getPath();
            if (!file.exists()) {
                element.getSoundToFile(audioPath, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
            }
        }
    }

    public String getAudioPath() {
        return audioPath;
    }

    public long getDuration() {
        return duration;
    }

    /** Seconds as the chat shows them, e.g. 7". */
    public String getDurationText() {
        return duration + "\"";
    }

    @Override
    public String getConvShowContent() {
        return "[语音]";
    }

    @Override
    public void save() {
    }

    @Override
    public TIMMessage buildTimMsg() {
        return timMessage;
    }
}
