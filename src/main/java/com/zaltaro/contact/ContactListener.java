/*
 * Receives a contacts result; ContactManager passes a JSON string, or an empty string.
 */
package com.zaltaro.contact;

public interface ContactListener {

     void onResult(Object result);
}
