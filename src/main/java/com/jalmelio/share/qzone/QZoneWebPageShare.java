/*
 * Builds a QZone web-page share Bundle and passes it to QZoneShareBase; unlike the QQ variant, the
 * image goes in as a one-element string list.
 */
package com.jalmelio.share.qzone;

import android.os.Bundle;

import java.util.ArrayList;

public class QZoneWebPageShare extends QZoneShareBase {
    private QZoneWebPageShare(Builder builder) {
        super(builder.mBundle);
    }

    public static class Builder {
        private Bundle mBundle;

        public Builder(String title, String imageUrl, String targetUrl) {
            // The image key holds an ArrayList here, so the single URL is wrapped; a null imageUrl
            // still yields a list with one null entry.
            ArrayList<String> thumbs = new ArrayList<>();
            thumbs.add(imageUrl);

            mBundle = new Bundle();
            mBundle.putInt("req_type", 1);
            mBundle.putString("title", title);
            mBundle.putStringArrayList("imageUrl", thumbs);
            mBundle.putString("targetUrl", targetUrl);
        }

        public QZoneWebPageShare build() {
            return new QZoneWebPageShare(this);
        }

        public Builder setDescription(String description) {
            mBundle.putString("summary", description);
            return this;
        }
    }
}
