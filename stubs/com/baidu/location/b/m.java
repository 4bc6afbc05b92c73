/*
 * Stand-in for a Baidu location SDK internal class (the network request that u runs).
 * Holds just the members u uses so that u compiles; nothing of this program starts u.
 */
package com.baidu.location.b;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

class m {
    static int c8;
    static String dd = "";
    static int df = 80;
    static int de;

    String c5;
    String da = "";
    int dg = 1;
    HttpEntity c6;
    boolean c9;

    static HttpClient if__2(HttpParams params) {
        return new DefaultHttpClient(params);
    }

    void au() {
    }

    void am() {
        c9 = true;
    }

    void int__2(boolean success) {
    }
}
