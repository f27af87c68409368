/*
 * Response type whose PublicData payload is a list of MyAdData; ConvertUtilTest parses it with
 * Gson.
 */
package com.selberex.xiaoyinf.model.myad;

import com.hfd.common.model.PublicData;

import java.util.List;

public class MyAdModel extends PublicData<List<MyAdData>> {
}
