/* Stand-in for the Gigya SDK response listener. */
package com.gigya.socialize;

public interface GSResponseListener {

    void onGSResponse(String method, GSResponse response, Object context);
}
