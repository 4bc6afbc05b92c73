package com.seltedor;

/**
 * What a platform call answers at once: code 0 failed, 1 done (with its value, if any), 2 a reply
 * follows through the call's callback.
 */
public class PlatformCallResult {
    public final int code;
    /** The value of a call done at once: a String, an Integer, or null. */
    public final Object value;

    public PlatformCallResult(int code) {
        this.code = code;
        this.value = null;
    }

    public PlatformCallResult(int code, String value) {
        this.code = code;
        this.value = value;
    }

    /**
     * The int is boxed, so value holds an Integer.
     */
    public PlatformCallResult(int code, int value) {
        this.code = code;
        this.value = value;
    }

    @Override
    public String toString() {
        // E.g. "code 1, value 3"; there is no value part when value is null.
        return "code " + code + (value == null ? "" : ", value " + value);
    }
}
