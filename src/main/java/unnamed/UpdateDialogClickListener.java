/*
 * Handles the update dialog's two buttons by id, with target the UpdateDialog. Id 0 hides and
 * disables the close icon, swaps the update button for the llUpdate layout and starts a
 * FileDownloader task whose UpdateDownloadListener receives the download callbacks. Id 1 declines:
 * a forced update sends MainActivity an exit request, an optional one just closes. Each branch
 * first tracks a PV and a UV event.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.manager.StatManager;
import app.storage.StorageUtils;
import app.ui.dialog.UpdateDialog;
import app.ui.dialog.UpdateDownloadListener;

import com.eltetra.duowanenvelope.R;
import com.eltetra.duowanenvelope.view.MainActivity;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

/* Click listener shared by the buttons of UpdateDialog; the id selects the action. */
public final class UpdateDialogClickListener implements View.OnClickListener {
    public final int id;
    public final Object target;

    public UpdateDialogClickListener(int i, Object obj) {
        this.id = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.id;
        if (i == 0) {
            StatManager.Companion.getInstance().trackPv("event_dialog_update_version_ok_pv");
            StatManager.Companion.getInstance().trackUv("event_dialog_update_version_ok_uv");
            ImageView closeView = ((UpdateDialog) this.target).requireView().findViewById(R.id.ivClose);
            // The close icon is both hidden and disabled, so it cannot be tapped while the
            // download runs.
            closeView.setVisibility(View.INVISIBLE);
            ImageView closeView2 = ((UpdateDialog) this.target).requireView().findViewById(R.id.ivClose);
            closeView2.setEnabled(false);
            UpdateDialog dialog = (UpdateDialog) this.target;
            ViewGroup updateLayout = dialog.requireView().findViewById(R.id.llUpdate);
            updateLayout.setVisibility(View.VISIBLE);
            Button updateButton = dialog.requireView().findViewById(R.id.btnUpdate);
            updateButton.setVisibility(View.GONE);
            // The file goes to the download directory under the name StorageUtils derives from the
            // update URL; setForceReDownload(true) fetches it again even if that file exists, with
            // at most 100 progress callbacks spaced at least 100 ms apart.
            String path = StorageUtils.Companion.getDownloadDir() + File.separator
                    + StorageUtils.Companion.getFileName(dialog.getUpdateUrl());
            // obtain the downloader instance before creating the task
            FileDownloader.getImpl().create(dialog.getUpdateUrl())
                    .setPath(path)
                    .setForceReDownload(true)
                    .setCallbackProgressTimes(100)
                    .setCallbackProgressMinInterval(100)
                    .setListener(new UpdateDownloadListener(dialog, path))
                    .start();
        } else if (i == 1) {
            UpdateDialog dialog = (UpdateDialog) this.target;
            // getForceUp picks between quitting and postponing, each with its own pair of tracking
            // events.
            if (dialog.getForceUp()) {
                StatManager.Companion.getInstance().trackPv("event_dialog_update_version_quit_pv");
                StatManager.Companion.getInstance().trackUv("event_dialog_update_version_quit_uv");
                // Without an attached activity there is nothing to launch from, so the dialog just
                // closes.
                if (dialog.getActivity() != null) {
                    // bring MainActivity to the front and ask it to quit
                    Context activity = dialog.getActivity();
                    Intent intent = new Intent(activity, MainActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP finishes activities above an existing MainActivity
                    // in the task and delivers this intent to it, carrying EXTRA_EXIT_APP set to
                    // true.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(MainActivity.EXTRA_EXIT_APP, true);
                    activity.startActivity(intent);
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            } else {
                StatManager.Companion.getInstance().trackPv("event_dialog_update_version_next_pv");
                StatManager.Companion.getInstance().trackUv("event_dialog_update_version_next_uv");
                dialog.dismiss();
            }
        } else {
            throw null;
        }
    }
}
