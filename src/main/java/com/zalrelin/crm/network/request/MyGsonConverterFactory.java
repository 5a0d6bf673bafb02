/*
 * Retrofit converter factory that handles the two directions separately. Responses are parsed by
 * one shared Gson into whatever type the service method declares. Every request body, whatever its
 * type, is built by RequestBodyConverter. create() is the only way to get an instance, and it uses
 * a default Gson.
 */
package com.zalrelin.crm.network.request;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 请求体用 RequestBodyConverter（加公共参数和签名），响应用 Gson 解析
 */
public class MyGsonConverterFactory extends Converter.Factory {
    private final Gson gson;

    public static MyGsonConverterFactory create() {
        return new MyGsonConverterFactory(new Gson());
    }

    private MyGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is looked up once per declared type, when Retrofit builds the converter, not
        // once per response.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    // Parses straight from the character stream, whose charset comes from the
                    // response content type, defaulting to UTF-8 in OkHttp.
                    return adapter.fromJson(value.charStream());
                } finally {
                    // Closing in finally releases the response even when parsing throws.
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // The type and annotations are ignored, so every body Retrofit routes through this factory
        // gets the same converter.
        return new RequestBodyConverter<>();
    }
}
