package com.quararen.renovace2.config;

import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.Converter;

/**
 * What Renovace builds one Retrofit from: the base URL, the client and the converters. Configs
 * are named by their class and made through their no-argument constructor.
 */
public interface Config {

    String baseUrl();

    OkHttpClient client();

    List<Converter.Factory> converterFactories();
}
