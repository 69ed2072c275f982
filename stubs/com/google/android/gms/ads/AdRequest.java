/*
 * Stand-in for the ad library's AdRequest, which no registry this project reaches serves. It holds
 * nothing: only the members PlayGlockenspiel calls.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
