package we.jay.zhixue.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

import we.jay.zhixue.JayApplication;
import we.jay.zhixue.R;
import we.jay.zhixue.ResourceIds;
import we.jay.zhixue.fragment.MainListFragment;
import we.jay.zhixue.html.PrefsStore;
import we.jay.zhixue.prefs.AppPrefs;
import we.jay.zhixue.skin.BaseFragment;
import we.jay.zhixue.skin.SkinTinter;

/**
 * Dialog that offers two report types. applyType turns the chosen index into a type string. If
 * that string differs from the login info's current reportType, it is saved to preferences and the
 * login info is loaded again. Then the MainListFragment inside the main fragment, if that is the
 * one shown, is told to log in again. Picking the type already in use changes nothing.
 */
public final class ReportTypeDialog extends BaseFragment {
    private HashMap viewCache;

    /**
     * which is the list index: 1 picks the homework type, and any other value picks the default
     * type.
     */
    public static final void applyType(ReportTypeDialog reportTypeDialog, int which) {
        String type = reportTypeDialog.getString(R.string.defaultType);
        if (which == 1) {
            type = reportTypeDialog.getString(R.string.homeworkType);
        }

        // Only store and reload when the chosen type differs from the current one
        if (!type.equals(JayApplication.getLoginInfo().reportType)) {
            Context context = reportTypeDialog.requireContext();
            String key = reportTypeDialog.getString(R.string.keyReportType);
            // The new type is written before the login info is reloaded, and both happen before
            // the list fragment logs in again.
            PrefsStore.putValue(context, key, type);
            context = reportTypeDialog.requireContext();
            AppPrefs.loadLoginInfo(context);
            FragmentActivity activity = reportTypeDialog.requireActivity();
            // The child fragment is looked up inside the main fragment, and login is called only
            // when it is a MainListFragment.
            Fragment mainFragment = activity.getSupportFragmentManager().findFragmentById(ResourceIds.ViewIds.mainFragment);
            Fragment current = mainFragment.getChildFragmentManager().findFragmentById(R.id.mainFragment);
            if (current != null && current instanceof MainListFragment) {
                ((MainListFragment) current).login();
            }

        }
    }

    @Override
    public final void clearViews() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Nothing in this dialog is retinted on skin changes.
     */
    @Override
    public final void applySkin(SkinTinter.Skin skin) {
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.requireContext());
        String[] types = new String[]{this.getString(R.string.reportExamType), this.getString(R.string.reportHomeworkType)};
        // Index 0 is the exam entry and index 1 the homework entry, which matches applyType's
        // mapping.
        builder.setTitle(R.string.menuType).setItems(types, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                ReportTypeDialog.applyType(ReportTypeDialog.this, which);
            }
        }).create();
        return builder.create();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops the cached views once the dialog's view is gone.
        this.clearViews();
    }
}
