// Stands in for MobSDK ShareSDK's Platform, which is not served by Maven.
// A plain stand-in: no share client (QQ, WeChat) is reachable, so share() reports an error
// to the listener, as the SDK does when the client app is missing.
package cn.sharesdk.framework;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener platformActionListener;

    public abstract String getName();

    /** A developer-info field set through ShareSDK.setPlatformDevInfo, or null. */
    public String getDevinfo(String key) {
        Object value = ShareSDK.getDevInfo(getName(), key);
        return value == null ? null : String.valueOf(value);
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.platformActionListener = listener;
    }

    /** Whether the platform's client app is installed: none is here. */
    public boolean isClientValid() {
        return false;
    }

    public void share(ShareParams params) {
        if (platformActionListener != null) {
            platformActionListener.onError(this, ACTION_SHARE,
                    new IllegalStateException(getName() + " client not installed"));
        }
    }

    public static class ShareParams {
        private int shareType;
        private String url;
        private String title;
        private String text;
        private String imageUrl;
        private String titleUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public int getShareType() {
            return shareType;
        }

        public String getUrl() {
            return url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }
    }
}
