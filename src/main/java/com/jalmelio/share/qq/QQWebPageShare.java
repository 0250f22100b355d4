/*
 * Fills a QQ share Bundle with a title, thumbnail URL and target link, plus an optional summary,
 * and passes it to QQShareBase for sending.
 */
package com.jalmelio.share.qq;

import android.os.Bundle;

public class QQWebPageShare extends QQShareBase {
    private QQWebPageShare(Builder builder) {
        super(builder.mBundle);
    }

    public static class Builder {
        private Bundle mBundle;

        public Builder(String title, String thumbUrl, String targetUrl) {
            mBundle = new Bundle();
            mBundle.putInt("req_type", 1);
            mBundle.putString("title", title);
            mBundle.putString("imageUrl", thumbUrl);
            mBundle.putString("targetUrl", targetUrl);
        }

        public QQWebPageShare build() {
            return new QQWebPageShare(this);
        }

        /**
         * The built share stores this same Bundle object, so calling this after build() still
         * changes what that share sends.
         */
        public Builder setDescription(String description) {
            mBundle.putString("summary", description);
            return this;
        }
    }
}
