// Stand-in for the Facebook Share SDK (not the real SDK): a link to share, with an optional quote.
package com.facebook.share.model;

public final class ShareLinkContent extends ShareContent {
    private final String quote;

    private ShareLinkContent(Builder builder) {
        super(builder);
        quote = builder.quote;
    }

    @Override
    public String toString() {
        return super.toString() + ", quote=" + quote;
    }

    public static final class Builder extends ShareContent.Builder {
        private String quote;

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
