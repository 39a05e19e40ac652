// Stand-in for the Facebook Share SDK (not the real SDK): photos to share.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public final class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        super(builder);
        photos = new ArrayList<>(builder.photos);
    }

    @Override
    public String toString() {
        return super.toString() + ", photos=" + photos;
    }

    public static final class Builder extends ShareContent.Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        /**
         * Adds even a null photo, unlike the Facebook SDK, whose builder skips null photos.
         */
        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
