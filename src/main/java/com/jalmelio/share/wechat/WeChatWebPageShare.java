/*
 * Builds a WeChat web-page message with a title, thumbnail and link, plus an optional description,
 * and passes it to WeChatShareBase for sending.
 */
package com.jalmelio.share.wechat;

import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

public class WeChatWebPageShare extends WeChatShareBase {
    private WeChatWebPageShare(Builder builder) {
        super(builder.mMediaMessage);
    }

    public static class Builder {
        private WXWebpageObject mWebpageObject;
        private WXMediaMessage mMediaMessage;

        public Builder(String title, Bitmap thumb, String targetUrl) {
            mWebpageObject = new WXWebpageObject();
            mWebpageObject.webpageUrl = targetUrl;

            // Passing the web-page object to the constructor makes it the message's media object
            // without a separate assignment.
            mMediaMessage = new WXMediaMessage(mWebpageObject);
            mMediaMessage.title = title;
            mMediaMessage.setThumbImage(thumb);
        }

        public Builder setDescription(String description) {
            mMediaMessage.description = description;
            return this;
        }

        public WeChatWebPageShare build() {
            return new WeChatWebPageShare(this);
        }
    }
}
