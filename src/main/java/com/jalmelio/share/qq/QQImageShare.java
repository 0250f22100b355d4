/*
 * Builds a QQ image-share Bundle from a local image path and an optional title, and hands it to
 * QQShareBase, which sends it; a share is obtained only through Builder.build().
 */
package com.jalmelio.share.qq;

import android.os.Bundle;

public class QQImageShare extends QQShareBase {
    private QQImageShare(Builder builder) {
        super(builder.mBundle);
    }

    public static class Builder {
        private Bundle mBundle;

        public Builder(String imageUrl) {
            mBundle = new Bundle();
            mBundle.putInt("req_type", 5);
            mBundle.putString("imageLocalUrl", imageUrl);
        }

        public QQImageShare build() {
            return new QQImageShare(this);
        }

        public Builder setTitle(String title) {
            mBundle.putString("title", title);
            return this;
        }
    }
}
