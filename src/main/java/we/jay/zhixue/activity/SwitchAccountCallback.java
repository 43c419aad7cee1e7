/*
 * Finishes the child-account switch started by MainActivity.switchChild, using the index holder
 * that method filled. On success it reads the response, stores the chosen index and that account's
 * name in preferences, and reloads the login info. It then updates the session and, on the UI
 * thread, re-runs login in the list page if shown, refreshes the name label and restores the
 * long-click handler. Any exception in that path is passed to onError. onError only restores the
 * handler, so the user can try again.
 */
package we.jay.zhixue.activity;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.json.JSONArray;

import we.jay.zhixue.JayApplication;
import we.jay.zhixue.R;
import we.jay.zhixue.ResourceIds;
import we.jay.zhixue.callback.ResultCallback;
import we.jay.zhixue.fragment.MainListFragment;
import we.jay.zhixue.html.NetUtils;
import we.jay.zhixue.html.PrefsStore;
import we.jay.zhixue.prefs.AppPrefs;
import we.jay.zhixue.prefs.Session;

public final class SwitchAccountCallback implements ResultCallback {
    /**
     * The activity that started the switch; its views and preferences context are used in both
     * outcomes.
     */
    final MainActivity activity;
    /**
     * The holder shared with switchChild. Its element field is the chosen account index.
     */
    final Ref.IntRef index;

    SwitchAccountCallback(MainActivity mainActivity, Ref.IntRef childIndex) {
        this.activity = mainActivity;
        this.index = childIndex;
    }

    @Override // we.jay.zhixue.callback.ResultCallback
    public final void onError(String errorMsg) {
        Intrinsics.checkParameterIsNotNull(errorMsg, "error");
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Re-enable switching after a failed request
                ((AppCompatTextView) SwitchAccountCallback.this.activity.findViewCached(ResourceIds.ViewIds.mainBottomName))
                        .setOnLongClickListener(SwitchAccountCallback.this.activity);
            }
        });
    }

    @Override // we.jay.zhixue.callback.ResultCallback
    public final void onSuccess(NetUtils.ResponseReader response) {
        Intrinsics.checkParameterIsNotNull(response, "response");
        try {
            // Any exception from here to the end of the block goes to the catch below and ends in
            // onError.
            response.readJson();
            JSONArray jSONArray = Session.getData().accounts;
            if (jSONArray == null) {
                Intrinsics.throwNpe();
            }
            // The name of the account at the same index switchChild sent, so the stored name
            // matches the requested child.
            String optString = jSONArray.optJSONObject(this.index.element).optString("name");
            Context context = this.activity;
            String string = this.activity.getString(R.string.keyLoginNumber);
            Intrinsics.checkExpressionValueIsNotNull((Object) string, "getString(R.string.keyLoginNumber)");
            // Stores the chosen index and name first, then reloads the login info so
            // getLoginInfo().name reflects the switch.
            PrefsStore.putValue(context, string, this.index.element);
            String string2 = this.activity.getString(R.string.keyLoginName);
            Intrinsics.checkExpressionValueIsNotNull((Object) string2, "getString(R.string.keyLoginName)");
            Intrinsics.checkExpressionValueIsNotNull((Object) optString, "userName");
            PrefsStore.putValue(context, string2, optString);
            // Runs after both values are stored, so getLoginInfo reflects the new child by the
            // time the label is updated below.
            AppPrefs.loadLoginInfo(this.activity);
            Session.updateAccounts(Session.data.accounts, null);
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    Fragment hostFragment = SwitchAccountCallback.this.activity.getSupportFragmentManager().findFragmentById(ResourceIds.ViewIds.mainFragment);
                    Intrinsics.checkExpressionValueIsNotNull((Object) hostFragment, "mainFragment");
                    Fragment currentFragment = hostFragment.getChildFragmentManager().findFragmentById(R.id.mainFragment);
                    // Only a visible list page is asked to log in again; other pages are left
                    // alone.
                    if (currentFragment != null && currentFragment instanceof MainListFragment) {
                        ((MainListFragment) currentFragment).login();
                    }
                    AppCompatTextView view = (AppCompatTextView) SwitchAccountCallback.this.activity.findViewCached(ResourceIds.ViewIds.mainBottomName);
                    Intrinsics.checkExpressionValueIsNotNull((Object) view, "mainBottomName");
                    view.setText(JayApplication.getLoginInfo().name);
                    ((AppCompatTextView) SwitchAccountCallback.this.activity.findViewCached(ResourceIds.ViewIds.mainBottomName))
                            .setOnLongClickListener(SwitchAccountCallback.this.activity);
                }
            });
        } catch (Exception e2) {
            // Falls back to toString when the exception has no message, so onError always gets a
            // non-null string.
            String message = e2.getMessage();
            if (message == null) {
                message = e2.toString();
            }
            onError(message);
        }
    }
}
