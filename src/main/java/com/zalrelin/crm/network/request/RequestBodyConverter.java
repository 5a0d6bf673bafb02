/*
 * Retrofit converter that turns any request object into a JSON request body. It serializes with
 * Gson and encrypts a password field with a key chosen by a random seed, saving the login with
 * that seed. It then passes the object through RestUtil.tokenize with the same seed, keeping any
 * data field out of tokenize.
 */
package com.zalrelin.crm.network.request;

import com.google.gson.Gson;
import com.telbevik.lib.TelbevikNative;
import com.telbevik.lib.RestUtil;
import com.zalrelin.crm.model.bean.LoginBean;
import com.zalrelin.crm.util.AESUtils;
import com.zalrelin.crm.util.LogUtils;
import com.zalrelin.crm.util.SharedPreferencesUtil;

import java.io.IOException;
import java.security.SecureRandom;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Converter;

public class RequestBodyConverter<T> implements Converter<T, RequestBody> {
    private Gson mGson;

    public RequestBodyConverter() {
        mGson = new Gson();
    }
    @Override
    public RequestBody convert(T value) throws IOException {
        // Assigned only at the end, so if any step throws, the request is sent with an empty body.
        String bodyStr = "";
        try {
            String json = mGson.toJson(value);
            JSONObject jsonObject = null;
            if (json != null && json.length() > 0) {
                jsonObject = new JSONObject(json);
            } else {
                jsonObject = new JSONObject("{}");
            }

            // The seed is in the range 0..99. It picks the salt key, goes to tokenize and is
            // stored in LoginBean, so all three receive the same value for one request.
            int seed = new SecureRandom().nextInt(100);
            if(!jsonObject.isNull("password")){
             String aeskey = TelbevikNative.getInstance().getsalt(seed);
             String pwd = AESUtils.Encrypt(jsonObject.getString("password"),aeskey );
             jsonObject.remove("password");
             jsonObject.put("password", pwd);
             // Whenever password is present, a name key is required too; without it getString
             // throws and the body is sent empty.
             String name = jsonObject.getString("name");
             SharedPreferencesUtil.saveLoginBean(new LoginBean(name,pwd,seed));
            }

            if(jsonObject.isNull("data")) {
                RestUtil.getInstance().tokenize(jsonObject, seed);
            } else {
                // data is removed before tokenize and put back afterwards, so tokenize only sees
                // the other keys. isNull is true for both a missing key and a JSON null.
                Object data = jsonObject.get("data");
                jsonObject.remove("data");
                RestUtil.getInstance().tokenize(jsonObject, seed);
                jsonObject.put("data", data);
            }
            LogUtils.d("");
            bodyStr = jsonObject.toString();
        } catch (Throwable e) {
        }
        return RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), bodyStr);
    }
}
