// Stand-in for ShareSDK's Platform. Nothing goes over the network: share() keeps the parameters
// (getShareParams, for tests to read back) and reports onComplete to the listener.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;
    private static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;
    private ShareParams shareParams;

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        shareParams = params;
        // The listener runs before share returns, on the caller's thread, unlike ShareSDK, which
        // reports from its own worker thread.
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    public ShareParams getShareParams() {
        return shareParams;
    }

    public static class ShareParams {
        public String title;
        public String text;
        public int shareType;
        private String imageUrl;
        private Bitmap imageData;
        private String url;

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public Bitmap getImageData() {
            return imageData;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
