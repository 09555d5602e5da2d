package com.fenrinor.mediapicker;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Picks one video, recorded with the camera or from the gallery, as a local file.
 */
public class VideoPickHelper {

    private final FragmentActivity activity;

    public VideoPickHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Records a video with the camera.
     */
    public void recordVideo(PickCallback callback) {
        PickFragment.launch(activity, new VideoJob(new String[]{Manifest.permission.CAMERA}) {
            @Override
            Intent intent(Context context) {
                return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            }
        }, callback);
    }

    /**
     * Picks a video from the gallery.
     */
    public void pickVideo(PickCallback callback) {
        PickFragment.launch(activity, new VideoJob(new String[0]) {
            @Override
            Intent intent(Context context) {
                return new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
            }
        }, callback);
    }

    /** Both ways answer with the content uri of the video, which is copied to a local file. */
    private abstract static class VideoJob extends PickFragment.Job {
        private final String[] permissions;

        VideoJob(String[] permissions) {
            this.permissions = permissions;
        }

        @Override
        String[] permissions() {
            return permissions;
        }

        @Override
        List<String> result(Context context, @Nullable Intent data) throws IOException {
            if (data == null || data.getData() == null) return Collections.emptyList();
            return Collections.singletonList(PickFragment.copy(context, data.getData(), "VID_", "mp4").getAbsolutePath());
        }
    }
}
