// Stand-in for Facebook Audience Network (not the real SDK): why an ad failed (the stand-in's ads don't fail).
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    /**
     * Takes only a message; Audience Network's AdError also carries an error code.
     */
    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
