/*
 * HttpBuiler.RequestCall.execute calls parseNetworkResponse on the OkHttp thread, then onResponse
 * or onError on the main thread.
 */
package com.hfd.common.net;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Parses the answer's body into T, the type argument of the subclass.
 */
public abstract class GenericsCallback<T> {
    private final IGenericsSerializator serializator;

    public GenericsCallback(IGenericsSerializator serializator) {
        this.serializator = serializator;
    }

    public T parseNetworkResponse(Response response, int id) throws IOException {
        // The type comes from the subclass's generic superclass, so the callback must be a
        // subclass with a concrete argument. For example, new
        // GenericsCallback<PublicData<AdConfigData>>(…){} yields PublicData<AdConfigData>.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return serializator.transform(response.body().string(), type);
    }

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
