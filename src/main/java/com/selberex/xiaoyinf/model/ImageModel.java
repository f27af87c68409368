/*
 * Response type whose PublicData payload is a list of ImageData entries.
 */
package com.selberex.xiaoyinf.model;

import com.hfd.common.model.PublicData;

import java.util.List;

public class ImageModel extends PublicData<List<ImageData>> {
}
