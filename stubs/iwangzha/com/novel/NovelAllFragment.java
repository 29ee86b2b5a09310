/*
 * Stands in for the novel SDK's book-store page, iwangzha.com.novel.NovelAllFragment (the SDK is not
 * served). There is no novel server, so the page is empty and has no history to go back through.
 */
package iwangzha.com.novel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class NovelAllFragment extends Fragment {
    private static final String KEY_USER_ID = "user_id";

    /** The page for the app's user. */
    public static NovelAllFragment newInstance(String userId) {
        NovelAllFragment fragment = new NovelAllFragment();
        Bundle args = new Bundle();
        args.putString(KEY_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    /** Leaves room for the status bar above the page: the empty page needs none. */
    public void setPaddingTop() {
    }

    public boolean canGoBack() {
        return false;
    }

    public void goBack() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
