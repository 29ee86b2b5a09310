package core.app.main.ui.widget.banner.listener;

/**
 * Told which page of a Banner was tapped (0-based, in the order of setImages).
 */
public interface OnBannerClickListener {
    void onBannerClick(int position);
}
