package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's platform, which no served package provides: only the members the app
 * calls. No share service exists here, so share reports an error to the listener at once.
 */
public class Platform {
    public static final int SHARE_IMAGE = 2;

    private static final int ACTION_SHARE = 1;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The params are never read here. The real ShareSDK share sends the text, image and url they
     * carry to the chosen platform.
     */
    public void share(ShareParams params) {
        if (listener != null) {
            listener.onError(this, ACTION_SHARE, new UnsupportedOperationException("no share service for " + name));
        }
    }

    public static class ShareParams {
        private String text;
        private String imagePath;
        private String imageUrl;
        private String url;
        private int shareType;

        public void setText(String text) {
            this.text = text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
