/*
 * Builds a Weibo message carrying only an image object, which holds the thumbnail bitmap along
 * with the title and target URL, and passes it with the activity to WeiboShareBase.
 */
package com.jalmelio.share.weibo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WeiboWebPageShare extends WeiboShareBase {
    private WeiboWebPageShare(Builder builder) {
        super(builder.mActivity, builder.mMultiMessage);
    }

    @SuppressWarnings("unused")
    public static class Builder {
        private Activity mActivity;
        private WeiboMultiMessage mMultiMessage = new WeiboMultiMessage();
        private ImageObject mImageObject;

        /**
         * Title and target URL may be null; both are set directly on the image object, and the
         * message gets no text or web-page object.
         */
        public Builder(Activity activity, @Nullable String title, Bitmap thumb, @Nullable String targetUrl) {
            mActivity = activity;
            mImageObject = new ImageObject();
            mImageObject.setImageObject(thumb);
            mImageObject.title = title;
            mImageObject.actionUrl = targetUrl;
            mMultiMessage.imageObject = mImageObject;
        }

        public WeiboWebPageShare build() {
            return new WeiboWebPageShare(this);
        }
    }
}
