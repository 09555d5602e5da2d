package com.quararen.ut.helper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out distinct request codes, below the 16-bit limit activities allow.
 */
public class RequestCodeCreator {

    private static final AtomicInteger NEXT = new AtomicInteger(1000);

    public static int next() {
        return NEXT.getAndIncrement();
    }

    public static int create() {
        return next();
    }
}
