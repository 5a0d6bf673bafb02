/*
 * Checks the Retrofit request-body converter from MyGsonConverterFactory under Robolectric. A
 * login map goes through it, and the test expects a body typed as UTF-8 JSON that writes no bytes,
 * with no login stored in SharedPreferencesUtil and TelbevikNative still returning an instance.
 */
package com.zalrelin.crm.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.telbevik.lib.TelbevikNative;
import com.zalrelin.crm.network.request.MyGsonConverterFactory;
import com.zalrelin.crm.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 请求体的转换；签名盐和密码密钥在缺失的 native 库里
 */
@RunWith(RobolectricTestRunner.class)
public class RequestBodyConverterTest {
    /**
     * Retrofit needs a base URL to build; the factory takes this instance as its retrofit
     * argument, and nothing is sent to the address.
     */
    private final Retrofit retrofit = new Retrofit.Builder().baseUrl("http://127.0.0.1/").build();

    @SuppressWarnings("unchecked")
    private RequestBody convert(Object body) throws Exception {
        // The factory is asked for a converter for type Object with no parameter or method
        // annotations; the unchecked cast lets any body object be passed in.
        Converter<Object, RequestBody> converter = (Converter<Object, RequestBody>) MyGsonConverterFactory.create()
                .requestBodyConverter(Object.class, new java.lang.annotation.Annotation[0],
                        new java.lang.annotation.Annotation[0], retrofit);
        return converter.convert(body);
    }

    @Test
    public void withoutTheNativeSaltTheBodyIsEmptyJsonAndNoLoginIsSaved() throws Exception {
        // 库加载失败只记日志
        assertNotNull(TelbevikNative.getInstance());
        Map<String, Object> login = new HashMap<>();
        login.put("name", "zhang");
        login.put("password", "secret");

        RequestBody body = convert(login);

        assertEquals(MediaType.parse("application/json; charset=UTF-8"), body.contentType());
        Buffer sent = new Buffer();
        body.writeTo(sent);
        // The content type is set, but the written body is empty: zero bytes read back as the
        // empty string.
        assertEquals("", sent.readUtf8());
        assertNull(SharedPreferencesUtil.getLoginBean());
    }
}
