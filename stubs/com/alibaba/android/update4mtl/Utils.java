/*
 * Stand-in for the app-update SDK (com.alibaba.android.update4mtl.Utils): the answer of an update
 * check travels in the ANResponse body as a serialized ResponseData.
 */
package com.alibaba.android.update4mtl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class Utils {
    private Utils() {
    }

    /** The object the bytes hold, or null when they hold none. */
    public static Object byte2Object(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] object2Byte(Serializable object) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        return bytes.toByteArray();
    }
}
