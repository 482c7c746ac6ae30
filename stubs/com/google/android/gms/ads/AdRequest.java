// Stand-in for Google Mobile Ads' AdRequest (not served): no ad is ever requested.
package com.google.android.gms.ads;

import java.util.Date;

/**
 * An ad request. The stand-in serves no ads, so the targeting the builder is given is not kept.
 */
public class AdRequest {

    /** Builds an {@link AdRequest}; every setter returns the builder. */
    public static class Builder {

        public Builder setBirthday(Date birthday) {
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            return this;
        }

        public Builder addKeyword(String keyword) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
