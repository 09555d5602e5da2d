package com.quararen.ut.callback;

/**
 * Delivers one result.
 */
public interface Callback<T> {
    void a(T t);
}
