/*
 * Holds the shared result codes and builds the RetrofitService proxy. Each getRetrofitService call
 * creates a fresh Gson and Retrofit. The Gson has a deserializer that turns non-object JSON for
 * any BaseData subtype into null instead of failing.
 */
package com.talriza.dabenzgm.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.talriza.dabenzgm.http.response.BaseData;

import java.lang.reflect.Type;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RequestUtil {
    public static final String DEVICE_TYPE = "android";

    /**
     * SUCCESS is compared with the body code in AbsCallBack; CANCEL and FAILURE never come from
     * the server, only from AbsCallBack.onFailure.
     */
    public static final int SUCCESS = 200;
    public static final int CANCEL = 0;
    public static final int FAILURE = -1;
    public static final int token_Invalid = 20001;  //Token过期
    public static final RetrofitService getRetrofitService(){
        Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(BaseData.class, new JsonDeserializer<BaseData>() {
            @Override
            public BaseData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                if (json.isJsonObject()) {
                    // A plain Gson without the hierarchy adapter parses the object, which avoids
                    // re-entering this deserializer for the same type; a data value of [] or a
                    // string yields null.
                    Gson gson = new Gson();
                    BaseData data = gson.fromJson(json, typeOfT);
                    return data;
                } else {
                    return null;
                }
            }
        }).create();
        // The system property mall.base_url, when set, points the app at another server.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(System.getProperty("mall.base_url", RetrofitService.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        return retrofit.create(RetrofitService.class);
    }
}
