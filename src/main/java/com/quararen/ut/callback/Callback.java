package com.quararen.ut.callback;

/**
 * Delivers one result.
 */
public interface Callback<T> {
    void onResult(T t);
}
