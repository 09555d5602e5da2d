package com.quararen.renovace2;

import com.google.gson.Gson;
import com.quararen.renovace2.config.Config;
import com.quararen.renovace2.thread.RenovaceThread;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Makes Retrofit services: one Retrofit and one OkHttpClient per config class, with the RxJava 2
 * call adapter (requests on the IO scheduler, results on the thread @RenovaceThread names) and
 * the config's converters. Services made without a config use the app's HTTP config.
 */
public class Renovace {
    /**
     * The config the app's services use; named, as this layer is built before the app's classes.
     */
    private static final String DEFAULT_CONFIG = "com.galmeto.base.config.AppHttpConfig";

    private static final Gson gson = new Gson();
    private static final Map<Class<? extends Config>, Config> configs = new HashMap<>();
    private static final Map<Class<? extends Config>, OkHttpClient> clients = new HashMap<>();
    private static final Map<Class<? extends Config>, Retrofit> retrofits = new HashMap<>();
    private static final Map<Class<?>, Class<? extends Config>> serviceConfigs = new HashMap<>();

    public static Gson getGson() {
        return gson;
    }

    public static <T> T create(Class<T> service) {
        return create(defaultConfig(), service);
    }

    private static synchronized <T> T create(Class<? extends Config> configCls, Class<T> service) {
        Retrofit retrofit = retrofits.get(configCls);
        if (retrofit == null) {
            Config config = config(configCls);
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(config.baseUrl().endsWith("/") ? config.baseUrl() : config.baseUrl() + "/")
                    .client(getOkHttpClient(configCls))
                    .addCallAdapterFactory(new ThreadCallAdapterFactory());
            for (Converter.Factory factory : config.converterFactories()) {
                builder.addConverterFactory(factory);
            }
            retrofit = builder.build();
            retrofits.put(configCls, retrofit);
        }
        serviceConfigs.put(service, configCls);
        return retrofit.create(service);
    }

    /**
     * The client the config builds, built once.
     */
    public static synchronized OkHttpClient getOkHttpClient(Class<? extends Config> configCls) {
        OkHttpClient client = clients.get(configCls);
        if (client == null) {
            client = config(configCls).client();
            clients.put(configCls, client);
        }
        return client;
    }

    /**
     * The base URL the config of a service made here gives now (the host may change while the
     * app runs); null for other classes.
     */
    public static synchronized HttpUrl getBaseUrl(Class<?> service) {
        Class<? extends Config> configCls = serviceConfigs.get(service);
        return configCls == null ? null : HttpUrl.parse(config(configCls).baseUrl());
    }

    /** The base URL the service's Retrofit was built with; null for other classes. */
    public static synchronized HttpUrl getBuiltBaseUrl(Class<?> service) {
        Class<? extends Config> configCls = serviceConfigs.get(service);
        return configCls == null ? null : retrofits.get(configCls).baseUrl();
    }

    private static Config config(Class<? extends Config> configCls) {
        Config config = configs.get(configCls);
        if (config == null) {
            try {
                config = configCls.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Cannot make config " + configCls.getName(), e);
            }
            configs.put(configCls, config);
        }
        return config;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Config> defaultConfig() {
        try {
            return (Class<? extends Config>) Class.forName(DEFAULT_CONFIG);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No HTTP config " + DEFAULT_CONFIG, e);
        }
    }

    /**
     * RxJava 2 adapter on the IO scheduler; an Observable of a method marked @RenovaceThread is
     * observed on the named thread.
     */
    private static class ThreadCallAdapterFactory extends CallAdapter.Factory {
        private final RxJava2CallAdapterFactory rxFactory = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io());

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            @SuppressWarnings("unchecked")
            final CallAdapter<Object, Object> adapter = (CallAdapter<Object, Object>) rxFactory.get(returnType, annotations, retrofit);
            RenovaceThread thread = null;
            for (Annotation annotation : annotations) {
                if (annotation instanceof RenovaceThread) {
                    thread = (RenovaceThread) annotation;
                }
            }
            if (adapter == null || thread == null) {
                return adapter;
            }
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    return adapter.responseType();
                }

                @Override
                public Object adapt(Call<Object> call) {
                    Object adapted = adapter.adapt(call);
                    if (adapted instanceof Observable) {
                        return ((Observable<?>) adapted).observeOn(AndroidSchedulers.mainThread());
                    }
                    return adapted;
                }
            };
        }
    }
}
