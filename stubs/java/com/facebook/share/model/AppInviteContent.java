/* Stand-in for the Facebook app invite content. */
package com.facebook.share.model;

public class AppInviteContent {

    /**
     * No getter, unlike the SDK's getApplinkUrl.
     */
    final String applinkUrl;

    private AppInviteContent(Builder builder) {
        applinkUrl = builder.mApplinkUrl;
    }

    public static class Builder {
        private String mApplinkUrl;

        public Builder setApplinkUrl(String applinkUrl) {
            mApplinkUrl = applinkUrl;
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(this);
        }
    }
}
