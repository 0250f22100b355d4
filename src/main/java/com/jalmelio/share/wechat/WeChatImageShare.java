/*
 * Wraps a Bitmap in a WeChat image object inside a media message and hands the message to
 * WeChatShareBase, which sends it to a chat or to the timeline.
 */
package com.jalmelio.share.wechat;

import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

public class WeChatImageShare extends WeChatShareBase {
    private WeChatImageShare(Builder builder) {
        super(builder.mMediaMessage);
    }

    public static class Builder {
        private WXImageObject mImageObject;
        private WXMediaMessage mMediaMessage;

        public Builder(Bitmap image) {
            mImageObject = new WXImageObject(image);
            mMediaMessage = new WXMediaMessage();
            // No title or description is set, so the message carries only the image.
            mMediaMessage.mediaObject = mImageObject;
        }

        public WeChatImageShare build() {
            return new WeChatImageShare(this);
        }
    }
}
