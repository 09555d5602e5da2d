package com.fenrinor.mediapicker;

import java.util.List;

/**
 * Answer of a pick: the local file paths of the picked media, a cancel, or a permission the
 * user refused. Called on the main thread.
 */
public interface PickCallback {

    void onSuccess(List<String> pathList);

    default void onCancel() {
    }

    default void onPermissonNotGet(String permission) {
    }
}
