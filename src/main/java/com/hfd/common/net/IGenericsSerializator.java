/*
 * Turns a response body string into an object of the given reflective Type.
 */
package com.hfd.common.net;

import java.lang.reflect.Type;

public interface IGenericsSerializator {
    <T> T transform(String response, Type type);
}
