/*
 * Stand-in for a Baidu location SDK internal class (its server address): just the member u uses.
 */
package com.baidu.location.b;

class k {
    static String ab() {
        return "http://localhost/sdk.php";
    }
}
