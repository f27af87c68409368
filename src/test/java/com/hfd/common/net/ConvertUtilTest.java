/*
 * Checks that ConvertUtil hands back a parsed model's data list when the code is 200 and null
 * otherwise.
 */
package com.hfd.common.net;

import com.google.gson.Gson;
import com.selberex.xiaoyinf.model.myad.MyAdData;
import com.selberex.xiaoyinf.model.myad.MyAdModel;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ConvertUtilTest {

    @Test
    public void givesTheDataOnlyForCode200() {
        // The same data array is used in both cases, so only the code decides the result.
        String data = "\"data\":[{\"url\":\"u\",\"downloadUrl\":\"d\"}]";
        // Built with a null argument; convert() is called directly on models that Gson has already
        // parsed.
        ConvertUtil<List<MyAdData>, MyAdModel> convertUtil = new ConvertUtil<>(null);
        assertEquals("d", convertUtil.convert(new Gson().fromJson("{\"code\":200," + data + "}", MyAdModel.class)).get(0).getDownloadUrl());
        assertNull(convertUtil.convert(new Gson().fromJson("{\"code\":500,\"msg\":\"error\"," + data + "}", MyAdModel.class)));
    }
}
