/* Stand-in for the iFlytek speech SDK (not served; native): only the members this app calls; it recognises no speech. */
package com.iflytek.cloud;

/** One piece of a recognition result, as the JSON text the engine gives. */
public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
