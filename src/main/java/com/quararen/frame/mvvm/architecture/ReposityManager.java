/*
 * Process-wide registry: the one eagerly made INSTANCE maps each class to its repository, filling
 * the map lazily in getReposity, which the other getters call.
 */
package com.quararen.frame.mvvm.architecture;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one repository per class, made with its no-argument constructor on first request. Every
 * getter name callers use is the same lookup.
 */
public class ReposityManager {

    private static final ReposityManager INSTANCE = new ReposityManager();

    private final Map<Class<?>, Object> reposities = new HashMap<>();

    private ReposityManager() {
    }

    public static ReposityManager getInstance() {
        return INSTANCE;
    }

    public static ReposityManager get() {
        return getInstance();
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getReposity(Class<T> cls) {
        Object reposity = reposities.get(cls);
        if (reposity == null) {
            try {
                // Needs an accessible no-argument constructor; any failure, including one thrown
                // by that constructor, is wrapped and nothing is stored, so the next request tries
                // again.
                reposity = cls.newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Cannot create " + cls.getName(), e);
            }
            reposities.put(cls, reposity);
        }
        return (T) reposity;
    }

    public <T> T getRepo(Class<T> cls) {
        return getReposity(cls);
    }

    public <T> T getRepository(Class<T> cls) {
        return getReposity(cls);
    }

    public <T> T obtainReposity(Class<T> cls) {
        return getReposity(cls);
    }

    public <T> T obtainRepository(Class<T> cls) {
        return getReposity(cls);
    }
}
