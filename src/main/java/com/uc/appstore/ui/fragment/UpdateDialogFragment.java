/*
 * Dialog that either shows a progress view or announces an available update with confirm and
 * ignore buttons. The byte constructor selects progress mode. The mode and the AppDetails given to
 * setUpdateInfo are saved and restored when the system recreates the dialog. In update mode,
 * onActivityCreated fills in version, size and notes and wires SureClickListener and
 * IgnoreClickListener, which set ignored and dismiss. onDismiss then hands off to
 * DialogDismissListener, which stores the dismiss time unless ignored is true.
 */
package com.uc.appstore.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.uc.appstore.R;
import com.uc.appstore.model.AppDetails;
import com.uc.appstore.ui.SizedDialogFragment;

public final class UpdateDialogFragment extends SizedDialogFragment {
    private View dialogView;

    TextView versionText;
    TextView infoText;
    Button ignoreButton;
    Button sureButton;
    View progressView;
    AppDetails updateInfo;
    public boolean cancelable = false;
    boolean progressMode;
    /**
     * Set to true only by the confirm button. It decides whether the dismiss time is stored.
     */
    protected boolean ignored;

    View.OnClickListener sureListener;
    View.OnClickListener ignoreListener;

    public UpdateDialogFragment() {
    }

    /**
     * The value of z is never read; calling this constructor at all selects progress mode.
     */
    public UpdateDialogFragment(byte z) {
        this.progressMode = true;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = null;
        // Each branch sets the inherited width and height from dimension resources before
        // returning its view.
        if (progressMode) {
            progressView = inflater.inflate(R.layout.about_progress, null);
            width = getResources()
                    .getDimensionPixelSize(R.dimen.about_progress_width);
            height = getResources()
                    .getDimensionPixelSize(R.dimen.about_progress_height);
            v = progressView;
        } else {
            width = getResources().getDimensionPixelSize(
                    R.dimen.about_new_version_width);
            height = getResources().getDimensionPixelSize(
                    R.dimen.about_old_version_height);
            // dialogView is set only in update mode, and onActivityCreated reads it only when
            // progressMode is false.
            dialogView = inflater.inflate(R.layout.about_check_dialog, null);
            v = dialogView;
        }

        return v;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system recreates comes back through the no-argument constructor, so its
        // mode and update info come from the saved state.
        if (savedInstanceState != null) {
            progressMode = savedInstanceState.getBoolean("progress_mode");
            // Yields null when no update info was saved.
            updateInfo = (AppDetails) savedInstanceState.getSerializable("update_info");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("progress_mode", progressMode);
        outState.putSerializable("update_info", updateInfo);
    }

    public final void setUpdateInfo(AppDetails updateInfo){
        this.updateInfo=updateInfo;
    }
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!progressMode) {
            versionText = (TextView) dialogView
                    .findViewById(R.id.update_version);
            infoText = (TextView) dialogView.findViewById(R.id.update_info);
            sureButton = (Button) dialogView
                    .findViewById(R.id.sure_button_dialog);
            ignoreButton = (Button) dialogView
                    .findViewById(R.id.ingore_button_dialog);
            sureListener = new SureClickListener(this);
            ignoreListener = new IgnoreClickListener(this);
            sureButton.setOnClickListener(sureListener);
            ignoreButton.setOnClickListener(ignoreListener);
            try {
                // Every "a" and "b" in the template is replaced, so the template may use those
                // letters only as placeholders. The values go in last, so a "b" in the version
                // name stays as it is.
                versionText.setText(String.format(getString(R.string.update_version_size)
                        .replace("a", "%1$s").replace("b", "%2$s"),
                        updateInfo.getVersionName(), updateInfo.getSize()));
                // A null updateInfo or null notes throws here. The exception is caught, and the
                // views keep their inflated text.
                String updateinfo = updateInfo.getUpdateInfo();
                // Adds a line break after each semicolon, so "fix x;add y" shows as two lines.
                infoText.setText(updateinfo.replace(";", ";\n"));
            } catch (Exception e) {
            }
        }
    }

    // DialogFragment's own dismiss handling runs first. The listener reads ignored, which only the
    // confirm button sets to true.
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // A progress dialog never records a dismiss time.
        if (!progressMode)
            new DialogDismissListener(this).onDismiss(dialogInterface);
    }

}
