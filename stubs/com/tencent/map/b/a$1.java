/*
 * Stand-in for the verifier that the Tencent map SDK's key check (a third-party fragment)
 * builds as a$1: a key is bound to the app name by the name's checksum, which a computes
 * and which the key's first four characters carry in the key alphabet, five bits each.
 */
package com.tencent.map.b;

import java.lang.reflect.Method;

final class a$1 {

    private final a owner;

    a$1(a owner, byte unused) {
        this.owner = owner;
    }

    boolean a(String appName, String signature) {
        int sum;
        try {
            Method checksum = a.class.getDeclaredMethod("a", String.class);
            checksum.setAccessible(true);
            sum = (Integer) checksum.invoke(owner, appName);
        } catch (ReflectiveOperationException e) {
            return false;
        }
        for (int index = 0; index < 4; index++) {
            if (signature.charAt(index) != i.a.charAt(sum >> (5 * index) & 0x1f)) {
                return false;
            }
        }
        return true;
    }
}
