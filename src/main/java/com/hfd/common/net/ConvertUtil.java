package com.hfd.common.net;

import android.content.Context;

import com.hfd.common.model.PublicData;

/**
 * Takes the data out of an answer of the API.
 */
public class ConvertUtil<T, M extends PublicData<T>> {

    public ConvertUtil(Context context) {
    }

    /**
     * @return the answer's data when its code is 200, else null
     */
    public T convert(M model) {
        // A null answer and any code other than 200 both return null, so a null result cannot tell
        // them apart.
        if (model == null || model.getCode() != 200) {
            return null;
        }
        return model.getData();
    }
}
