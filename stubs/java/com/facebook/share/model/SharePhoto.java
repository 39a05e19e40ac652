// Stand-in for the Facebook Share SDK (not the real SDK): a photo to share.
package com.facebook.share.model;

import android.graphics.Bitmap;

public final class SharePhoto {
    private final Bitmap bitmap;

    private SharePhoto(Builder builder) {
        bitmap = builder.bitmap;
    }

    @Override
    public String toString() {
        return bitmap == null ? "no bitmap" : bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    public static final class Builder {
        private Bitmap bitmap;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
