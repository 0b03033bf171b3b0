// Stand-in for the Facebook SDK's com.facebook.share.model.ShareLinkContent (a link to share, with its texts).
package com.facebook.share.model;

import android.net.Uri;

/**
 * Values sit in package fields without getters, and toString prints only the URL and quote; the
 * Facebook SDK's class exposes getters such as getQuote.
 */
public final class ShareLinkContent extends ShareContent {
    final Uri contentUrl;
    final String ref;
    final String quote;
    final String contentTitle;
    final String contentDescription;

    private ShareLinkContent(Builder b) {
        contentUrl = b.contentUrl;
        ref = b.ref;
        quote = b.quote;
        contentTitle = b.contentTitle;
        contentDescription = b.contentDescription;
    }

    @Override
    public String toString() {
        return "ShareLinkContent{" + contentUrl + ", quote=" + quote + "}";
    }

    public static final class Builder {
        private Uri contentUrl;
        private String ref;
        private String quote;
        private String contentTitle;
        private String contentDescription;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setRef(String ref) {
            this.ref = ref;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
