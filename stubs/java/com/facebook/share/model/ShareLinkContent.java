/* Stand-in for the Facebook link share content. */
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {

    /**
     * Package-private with no getters, unlike the SDK's getContentUrl and getContentDescription.
     */
    final Uri contentUrl;
    final String contentDescription;

    private ShareLinkContent(Builder builder) {
        contentUrl = builder.mContentUrl;
        contentDescription = builder.mContentDescription;
    }

    public static class Builder {
        private Uri mContentUrl;
        private String mContentDescription;

        public Builder setContentUrl(Uri contentUrl) {
            mContentUrl = contentUrl;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            mContentDescription = contentDescription;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
