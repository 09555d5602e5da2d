package com.quararen.http;

import com.quararen.renovace2.Renovace;
import com.quararen.renovace2.cache.HttpCache;
import com.quararen.renovace2.config.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the app's HTTP configs: a subclass names its base URL and may replace the client,
 * the converters and the cache directory.
 */
public abstract class DefaultHttpConfig implements Config {

    protected abstract String getBaseUrl();

    protected List<Converter.Factory> getConverterFactories() {
        List<Converter.Factory> factories = new ArrayList<>();
        factories.add(GsonConverterFactory.create(Renovace.getGson()));
        return factories;
    }

    /**
     * Cache directory of the client; none by default.
     */
    protected String cachePath() {
        return null;
    }

    /**
     * The settings every client of the app shares; subclasses building their own client call it.
     */
    protected void client(OkHttpClient.Builder builder) {
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
    }

    @Override
    public OkHttpClient client() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        client(builder);
        builder.cache(HttpCache.getCache(cachePath()));
        return builder.build();
    }

    @Override
    public final String baseUrl() {
        return getBaseUrl();
    }

    @Override
    public final List<Converter.Factory> converterFactories() {
        return getConverterFactories();
    }
}
