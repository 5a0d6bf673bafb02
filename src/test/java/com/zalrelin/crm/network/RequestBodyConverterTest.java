package com.zalrelin.crm.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.telbevik.lib.TelbevikNative;
import com.zalrelin.crm.network.request.MyGsonConverterFactory;
import com.zalrelin.crm.network.response.AppUpdateResponse;
import com.zalrelin.crm.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 请求体与响应的转换；签名盐和密码密钥在缺失的 native 库里（见 PLAN.md "Hidden"）
 */
@RunWith(RobolectricTestRunner.class)
public class RequestBodyConverterTest {
    private final Retrofit retrofit = new Retrofit.Builder().baseUrl("http://127.0.0.1/").build();

    @SuppressWarnings("unchecked")
    private RequestBody convert(Object body) throws Exception {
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
        assertEquals("", sent.readUtf8());
        assertNull(SharedPreferencesUtil.getLoginBean());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void responseIsReadWithGson() throws Exception {
        Converter<ResponseBody, AppUpdateResponse> converter = (Converter<ResponseBody, AppUpdateResponse>)
                MyGsonConverterFactory.create().responseBodyConverter(AppUpdateResponse.class,
                        new java.lang.annotation.Annotation[0], retrofit);
        AppUpdateResponse response = converter.convert(ResponseBody.create(MediaType.parse("application/json"),
                "{\"ret\":1,\"data\":{\"hotfix\":{\"url\":\"http://127.0.0.1/h.zip\",\"hotfix_md5\":\"ab\",\"hotfix_build_id\":3}}}"));
        assertEquals(1, response.ret);
        assertNull(response.data.update);
        assertEquals("http://127.0.0.1/h.zip", response.data.hotfix.getUrl());
        assertEquals("ab", response.data.hotfix.getHotfix_md5());
        assertEquals(3, response.data.hotfix.getHotfix_build_id());
    }
}
