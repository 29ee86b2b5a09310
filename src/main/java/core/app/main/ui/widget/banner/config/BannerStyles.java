package core.app.main.ui.widget.banner.config;

/**
 * How a Banner marks its pages: INDICATOR shows one dot per page under the images.
 */
public final class BannerStyles {
    public static final int INDICATOR = 1;

    private BannerStyles() {
    }
}
