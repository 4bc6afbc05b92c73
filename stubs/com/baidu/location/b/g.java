/*
 * Stand-in for a Baidu location SDK internal class (its constants): just the members u uses.
 */
package com.baidu.location.b;

class g {
    static final int byte_ = 4;
    static final int Q = 12000;
    static final String m = "baidu_location";
}
