// Stand-in for the Facebook Android SDK's ShareLinkContent (not usable here): the link, title and
// description of a post.
package com.facebook.share.model;

import android.net.Uri;

/**
 * This stub keeps the title, description and link but has no getters to read them back, unlike the
 * SDK's getContentUrl.
 */
public final class ShareLinkContent {

    private final String contentTitle;
    private final String contentDescription;
    private final Uri contentUrl;

    private ShareLinkContent(Builder builder) {
        contentTitle = builder.contentTitle;
        contentDescription = builder.contentDescription;
        contentUrl = builder.contentUrl;
    }

    public static final class Builder {
        private String contentTitle;
        private String contentDescription;
        private Uri contentUrl;

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
