/*
 * Outcome handed to PayListener: a success flag, an optional message and an untyped data map.
 */
package com.seltedor.paysdk;

import java.util.Map;

public class PayResult {
    public boolean success;
    public String msg;
    public Map data;
}
