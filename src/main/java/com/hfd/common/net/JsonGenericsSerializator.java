/*
 * Gson deserialiser; fromJson with a Type keeps generic arguments such as PublicData<AdConfigData>
 * in the result.
 */
package com.hfd.common.net;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonGenericsSerializator implements IGenericsSerializator {
    private final Gson gson = new Gson();

    @Override
    public <T> T transform(String response, Type type) {
        return gson.fromJson(response, type);
    }
}
