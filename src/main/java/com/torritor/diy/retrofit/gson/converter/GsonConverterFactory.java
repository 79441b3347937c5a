package com.torritor.diy.retrofit.gson.converter;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter over the given Gson. A body that is not the expected JSON fails with
 * RespJsonSyntaxException, which keeps the raw body for the log.
 */
public class GsonConverterFactory extends Converter.Factory {
    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return value -> {
            String body = value.string();
            try {
                // JsonSyntaxException and JsonIOException are JsonParseExceptions; Gson wraps a
                // MalformedJsonException in a JsonSyntaxException.
                return gson.fromJson(body, type);
            } catch (JsonParseException e) {
                throw new RespJsonSyntaxException(e, body);
            } finally {
                value.close();
            }
        };
    }
}
