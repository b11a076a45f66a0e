/*
 * Builds a retrofit converter factory over a Gson with StringAdapterFactory registered.
 */
package com.synero.module.retrofit.converter;

import com.google.gson.GsonBuilder;
import com.synero.module.framework.bean.adapter.StringAdapterFactory;

import retrofit2.Converter;

/**
 * Gson converters for the retrofit builders of this package; JSON null strings read as "".
 */
public final class GsonConverterFactory {

    public static Converter.Factory create() {
        // A new Gson is built on every call.
        return retrofit2.converter.gson.GsonConverterFactory.create(
                new GsonBuilder().registerTypeAdapterFactory(new StringAdapterFactory()).create());
    }
}
