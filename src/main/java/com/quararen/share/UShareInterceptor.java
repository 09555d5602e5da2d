package com.quararen.share;

/**
 * Marks an object that a share entity carries for its processor to consult before sharing.
 */
public interface UShareInterceptor {
}
