// Stand-in for Google Mobile Ads' PublisherAdRequest (not served): no ad is ever requested.
package com.google.android.gms.ads.doubleclick;

/**
 * A publisher ad request; it carries nothing.
 */
public class PublisherAdRequest {

    /** Builds a {@link PublisherAdRequest}. */
    public static class Builder {

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
