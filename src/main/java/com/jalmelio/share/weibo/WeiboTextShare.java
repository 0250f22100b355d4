/*
 * Builds a Weibo message holding one text object, with an optional title, and passes it with the
 * activity to WeiboShareBase, which installs the SDK and sends it.
 */
package com.jalmelio.share.weibo;

import android.app.Activity;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WeiboTextShare extends WeiboShareBase {
    private WeiboTextShare(Builder builder) {
        super(builder.mActivity, builder.mMultiMessage);
    }

    @SuppressWarnings("unused")
    public static class Builder {
        private Activity mActivity;
        private TextObject mTextObject;
        private WeiboMultiMessage mMultiMessage = new WeiboMultiMessage();

        public Builder(Activity activity, String text) {
            mActivity = activity;
            mTextObject = new TextObject();
            mTextObject.text = text;
            mMultiMessage.textObject = mTextObject;
        }

        public WeiboTextShare build() {
            return new WeiboTextShare(this);
        }

        public Builder setTitle(String title) {
            // The text object is already attached to the message, so setting its title here, even
            // after build(), changes what is shared.
            mTextObject.title = title;

            return this;
        }
    }
}
