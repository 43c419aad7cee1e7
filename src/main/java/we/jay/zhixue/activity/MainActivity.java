/*
 * Hosts the main screen: a toolbar, a bottom app bar with the signed-in name label, a bottom
 * action menu, a floating action button, and a navigation host that moves between an initial page
 * and a list page. Menu clicks log out, open the password, notice or theme screens, and a click on
 * the name opens login when no credentials are stored. A long click on the name offers to switch
 * between two child accounts. switchChild sends that request and shares an index holder with
 * SwitchAccountCallback, which finishes the switch and restores the long-click handler. Views come
 * from a lazily built cache keyed by id, so the layout must be set before any lookup.
 */
package we.jay.zhixue.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.json.JSONArray;

import we.jay.zhixue.JayApplication;
import we.jay.zhixue.R;
import we.jay.zhixue.ResourceIds;
import we.jay.zhixue.dialog.LoginFragment;
import we.jay.zhixue.dialog.ModifyPasswordDialog;
import we.jay.zhixue.dialog.ReportTypeDialog;
import we.jay.zhixue.fragment.MainListFragment;
import we.jay.zhixue.html.NetUtils;
import we.jay.zhixue.html.PrefsStore;
import we.jay.zhixue.prefs.AppPrefs;
import we.jay.zhixue.prefs.Session;
import we.jay.zhixue.skin.BaseSkinActivity;
import we.jay.zhixue.skin.SkinTinter;

public final class MainActivity extends BaseSkinActivity implements View.OnClickListener, View.OnLongClickListener, ActionMenuView.OnMenuItemClickListener {
    /**
     * Time of the last back press that showed the exit hint; it starts at zero, so the first press
     * always shows the hint.
     */
    private long lastBackPressTime;
    /**
     * Maps view ids to the views found by findViewCached; the map is created on first use.
     */
    private HashMap viewCache;

    /**
     * Switches to the other child account of the logged-in parent.
     */
    public static final void switchChild(MainActivity activity) {
        // Block further long clicks while the switch request is running
        ((AppCompatTextView) activity.findViewCached(ResourceIds.ViewIds.mainBottomName)).setOnLongClickListener(NoOpLongClickListener.INSTANCE);
        // The index sits in a Ref holder shared with SwitchAccountCallback, which later reads the
        // same element to store the chosen account. Example: current number 0 picks index 1, and
        // any other number, such as 1, picks index 0, so numbers 0 and 1 swap.
        Ref.IntRef index = new Ref.IntRef();
        index.element = 0;
        if (JayApplication.getLoginInfo().number == 0) {
            index.element = 1;
        }
        // The query becomes userId= followed by the id of the account at the chosen index, so the
        // accounts array must hold an entry at that index.
        StringBuilder builder = new StringBuilder("userId=");
        JSONArray jSONArray = Session.getData().accounts;
        if (jSONArray == null) {
            Intrinsics.throwNpe();
        }
        String params = builder.append(jSONArray.optJSONObject(index.element).optString("id")).toString();
        // The request is sent asynchronously; the name label's long click stays disabled until the
        // callback puts this activity back as the listener, on success or on error.
        NetUtils.fetchAsync("https://www.zhixue.com/container/app/par/setChangeChildren?", new StringBuilder(params), new SwitchAccountCallback(activity, index));
    }

    /**
     * Public entry to the credential check, used by the runnable in refreshUserName.
     */
    public static final boolean isLoggedIn() {
        return hasLoginCredentials();
    }

    /**
     * Logged in means both the stored id and password are non-empty; the name is not checked.
     */
    private static boolean hasLoginCredentials() {
        if (JayApplication.getLoginInfo().id.length() > 0) {
            if (JayApplication.getLoginInfo().password.length() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Applies the skin to the bottom bar and the FAB. The bar color is read from the tinter's own
     * current skin; the skin argument is only null-checked.
     */
    @Override
    public final void onSkinChanged(SkinTinter.Skin skin) {
        Intrinsics.checkParameterIsNotNull(skin, "skin");
        SkinTinter skinTinter = this.skinTinter;
        BottomAppBar bottomAppBar = (BottomAppBar) findViewCached(ResourceIds.ViewIds.mainBottomBar);
        Intrinsics.checkExpressionValueIsNotNull((Object) bottomAppBar, "mainBottomBar");
        Intrinsics.checkParameterIsNotNull(bottomAppBar, "bar");
        bottomAppBar.setBackgroundTint(ColorStateList.valueOf(skinTinter.skin.color));
        FloatingActionButton floatingActionButton = (FloatingActionButton) findViewCached(ResourceIds.ViewIds.mainFab);
        Intrinsics.checkExpressionValueIsNotNull((Object) floatingActionButton, "mainFab");
        skinTinter.tintMaterialFab(floatingActionButton);
    }

    /**
     * Handles clicks in the bottom menu, and every branch reports the click as consumed. Password
     * change and notices need stored credentials, or else a not-logged-in snackbar appears. The
     * theme screen needs no login.
     */
    @Override // androidx.appcompat.widget.ActionMenuView.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        Intrinsics.checkParameterIsNotNull(menuItem, "item");
        switch (menuItem.getItemId()) {
            case R.id.menuLogout:
                Context context = this;
                // Logout clears the name, id, password and account number. It then reloads the
                // login info, so later reads see the cleared values.
                PrefsStore.clearKey(context, R.string.keyLoginName);
                PrefsStore.clearKey(context, R.string.keyLoginId);
                PrefsStore.clearKey(context, R.string.keyLoginPwd);
                PrefsStore.clearKey(context, R.string.keyLoginNumber);
                AppPrefs.loadLoginInfo(context);
                androidx.fragment.app.Fragment hostFragment = getSupportFragmentManager().findFragmentById(ResourceIds.ViewIds.mainFragment);
                Intrinsics.checkExpressionValueIsNotNull((Object) hostFragment, "mainFragment");
                androidx.fragment.app.Fragment currentFragment = hostFragment.getChildFragmentManager().findFragmentById(R.id.mainFragment);
                // This condition holds only when the current child is a MainListFragment, and only
                // then does the host navigate back to the initial page.
                if (!(currentFragment == null || !(currentFragment instanceof MainListFragment))) {
                    NavHostFragment.findNavController(getSupportFragmentManager().findFragmentById(ResourceIds.ViewIds.mainFragment)).navigate(R.id.listToInit);
                }
                // Sets the bottom name label from the login info that was just reloaded.
                refreshUserName();
                break;
            case R.id.menuModify:
                if (!hasLoginCredentials()) {
                    FloatingActionButton floatingActionButton = (FloatingActionButton) findViewCached(ResourceIds.ViewIds.mainFab);
                    Intrinsics.checkExpressionValueIsNotNull((Object) floatingActionButton, "mainFab");
                    View rootView = floatingActionButton.getRootView();
                    Intrinsics.checkExpressionValueIsNotNull((Object) rootView, "mainFab.rootView");
                    String string = getString(R.string.noLogged);
                    Intrinsics.checkExpressionValueIsNotNull((Object) string, "getString(R.string.noLogged)");
                    showSnackbar(rootView, string);
                    break;
                } else {
                    replaceFragment(new ModifyPasswordDialog());
                    break;
                }
            case R.id.menuNotice:
                if (!hasLoginCredentials()) {
                    FloatingActionButton floatingActionButton2 = (FloatingActionButton) findViewCached(ResourceIds.ViewIds.mainFab);
                    Intrinsics.checkExpressionValueIsNotNull((Object) floatingActionButton2, "mainFab");
                    View rootView2 = floatingActionButton2.getRootView();
                    Intrinsics.checkExpressionValueIsNotNull((Object) rootView2, "mainFab.rootView");
                    String string2 = getString(R.string.noLogged);
                    Intrinsics.checkExpressionValueIsNotNull((Object) string2, "getString(R.string.noLogged)");
                    showSnackbar(rootView2, string2);
                    break;
                } else {
                    Intent intent = new Intent(this, NoticeActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                }
            case R.id.menuTheme:
                Intent intent2 = new Intent(this, StyleActivity.class);
                startActivity(intent2);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return true;
            default:
                return true;
        }
        return true;
    }

    /**
     * Posts its work to the UI thread, so callers on other threads can use it. It sets the label
     * to the current name and, when credentials exist, moves the host from the initial page to the
     * list. It is called from onCreate and after logout.
     */
    public final void refreshUserName() {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                AppCompatTextView view = (AppCompatTextView) MainActivity.this.findViewCached(ResourceIds.ViewIds.mainBottomName);
                Intrinsics.checkExpressionValueIsNotNull((Object) view, "mainBottomName");
                view.setText(JayApplication.getLoginInfo().name);
                if (MainActivity.isLoggedIn()) {
                    NavHostFragment.findNavController(MainActivity.this.getSupportFragmentManager().findFragmentById(ResourceIds.ViewIds.mainFragment)).navigate(R.id.initToList);
                }
            }
        });
    }

    @Override
    public final void onBackPressed() {
        // Leaving takes two presses within two seconds. Example: a press at 10000 ms shows the
        // hint and records that time. A press at 11500 ms, 1500 ms later, falls through to the
        // default back handling. One at 12500 ms would instead show the hint again and restart the
        // window.
        if (System.currentTimeMillis() - this.lastBackPressTime > 2000) {
            this.lastBackPressTime = System.currentTimeMillis();
            FloatingActionButton floatingActionButton = (FloatingActionButton) findViewCached(ResourceIds.ViewIds.mainFab);
            Intrinsics.checkExpressionValueIsNotNull((Object) floatingActionButton, "mainFab");
            View rootView = floatingActionButton.getRootView();
            Intrinsics.checkExpressionValueIsNotNull((Object) rootView, "mainFab.rootView");
            String string = getString(R.string.exit_application);
            Intrinsics.checkExpressionValueIsNotNull((Object) string, "getString(R.string.exit_application)");
            showSnackbar(rootView, string);
            return;
        }
        super.onBackPressed();
    }

    /**
     * A click on the name label opens the login dialog only when no credentials are stored;
     * otherwise it does nothing.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Intrinsics.checkParameterIsNotNull(view, "v");
        if (!hasLoginCredentials()) {
            replaceFragment(new LoginFragment());
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be in place before the first findViewCached call below.
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewCached(ResourceIds.ViewIds.mainBar));
        AppCompatTextView appCompatTextView = (AppCompatTextView) findViewCached(ResourceIds.ViewIds.mainBottomName);
        Intrinsics.checkExpressionValueIsNotNull((Object) appCompatTextView, "mainBottomName");
        appCompatTextView.setText(JayApplication.getLoginInfo().name);
        ((AppCompatTextView) findViewCached(ResourceIds.ViewIds.mainBottomName)).setOnClickListener(this);
        ((AppCompatTextView) findViewCached(ResourceIds.ViewIds.mainBottomName)).setOnLongClickListener(this);
        ((ActionMenuView) findViewCached(ResourceIds.ViewIds.mainBottomMenu)).setOnMenuItemClickListener(this);
        // Refreshes the label and, if credentials are already stored, navigates straight to the
        // list.
        refreshUserName();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The menu items are inflated into the bottom ActionMenuView rather than the menu passed
        // in.
        getMenuInflater().inflate(R.menu.menu_main, ((ActionMenuView) findViewCached(ResourceIds.ViewIds.mainBottomMenu)).getMenu());
        return true;
    }

    /**
     * A long press offers the switch only when the session holds exactly two accounts. A null
     * accounts array counts as one, so no snackbar is shown. The snackbar action calls
     * switchChild, and the press is always consumed.
     */
    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        Intrinsics.checkParameterIsNotNull(view, "v");
        JSONArray jSONArray = Session.getData().accounts;
        if ((jSONArray != null ? jSONArray.length() : 1) == 2) {
            FloatingActionButton floatingActionButton = (FloatingActionButton) findViewCached(ResourceIds.ViewIds.mainFab);
            Intrinsics.checkExpressionValueIsNotNull((Object) floatingActionButton, "mainFab");
            Snackbar snackbar = Snackbar.make(floatingActionButton.getRootView(), getString(R.string.switchAccount), Snackbar.LENGTH_LONG);
            Intrinsics.checkExpressionValueIsNotNull((Object) snackbar, "Snackbar.make(mainFab.ro…t), Snackbar.LENGTH_LONG)");
            snackbar.setAction(getString(R.string.switchBtn), new View.OnClickListener() {
                @Override
                public final void onClick(View clicked) {
                    MainActivity.switchChild(MainActivity.this);
                }
            });
            // The snackbar is tinted to the current skin before it is shown.
            this.skinTinter.tintSnackbar(snackbar);
            snackbar.show();
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkParameterIsNotNull(menuItem, "item");
        // The toolbar home button opens the report type dialog, and every item is reported as
        // handled.
        if (menuItem.getItemId() == android.R.id.home) {
            replaceFragment(new ReportTypeDialog());
        }
        return true;
    }
}
