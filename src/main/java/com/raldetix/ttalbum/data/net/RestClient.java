package com.raldetix.ttalbum.data.net;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the one RestApi. The system property "ttalbum.apiBase", when set, replaces RestApi.HOST
 * as the base URL (runs and tests on this machine point it at the backend stand-in).
 */
public class RestClient {

    public static final String BASE_URL_PROPERTY = "ttalbum.apiBase";

    private static RestApi api;

    public static synchronized RestApi api() {
        if (api == null) {
            api = new Retrofit.Builder()
                    .baseUrl(System.getProperty(BASE_URL_PROPERTY, RestApi.HOST))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    // before Gson, so that @Part String parameters go out unquoted
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(RestApi.class);
        }
        return api;
    }
}
