/*
 * Callback that reports the position of the newly selected page.
 */
package app.ui.pager.listener;

public interface PageListener {

    void onPageSelected(int position);

}
