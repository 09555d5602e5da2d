package com.quararen.renovace2.thread;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a service method: the Observable it returns delivers on observeThread. The request itself
 * always runs on the IO scheduler.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RenovaceThread {
    ThreadStrategy observeThread();
}
