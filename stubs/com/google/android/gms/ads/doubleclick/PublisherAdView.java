// Stand-in for Google Mobile Ads' PublisherAdView (not served): an empty view in which no ad is ever shown.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;

/**
 * A publisher ad view inflated from a layout. It stays empty: loadAd loads nothing and the
 * listener is never called.
 */
public class PublisherAdView extends FrameLayout {

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(PublisherAdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }
}
