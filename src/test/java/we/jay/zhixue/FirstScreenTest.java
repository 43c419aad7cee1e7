/*
 * Checks the colour choice, the feedback dialog and the update check. Each colour is verified
 * wherever it lands: the preset rows, the stored preference, the application's skin and the tinted
 * views of a restarted MainActivity. Feedback and update results are read from snackbars and from
 * the intents Robolectric records, and the package manager's shadow decides which intents resolve.
 */
package we.jay.zhixue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomappbar.BottomAppBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stub.server.StubServer;
import we.jay.zhixue.activity.MainActivity;
import we.jay.zhixue.activity.StyleActivity;
import we.jay.zhixue.dialog.ColorDialog;
import we.jay.zhixue.dialog.ContactDialog;

/** The first screen's colour, feedback and update check. */
public class FirstScreenTest extends AppHarness {

    @Test
    public void aPresetColourIsStoredAndTheScreensTakeIt() {
        // The controller is kept so the activity can be stopped and started again after the colour
        // changes.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        StyleActivity style = Robolectric.buildActivity(StyleActivity.class).setup().get();
        idle();
        RecyclerView presets = style.findViewById(R.id.stylePager);
        // There are fourteen presets; the first is red, with its name coloured red and its
        // swatch's GradientDrawable filled red.
        assertEquals(14, presets.getAdapter().getItemCount());
        int red = ContextCompat.getColor(app(), R.color.mdRed);
        RecyclerView.ViewHolder first = presets.findViewHolderForAdapterPosition(0);
        TextView name = first.itemView.findViewById(R.id.itemStyleTitle);
        assertEquals(app().getString(R.string.styleRed), name.getText().toString());
        assertEquals(red, name.getCurrentTextColor());
        assertEquals(red, ((GradientDrawable) first.itemView.findViewById(R.id.itemStyleSrc).getBackground()).getColor().getDefaultColor());

        first.itemView.performClick();
        assertEquals(red, JayApplication.getSkin().color);
        // The bars are read only after the activity goes through stop and start, when onStart
        // applies a changed skin.
        main.pause().stop().restart().start().resume();
        assertEquals(red, ((BottomAppBar) main.get().findViewById(R.id.mainBottomBar)).getBackgroundTint().getDefaultColor());
        // The top bar's colour is the background of its parent, while the bottom bar's is its
        // background tint.
        assertEquals(red, ((ColorDrawable) ((android.view.View) main.get().findViewById(R.id.mainBar).getParent()).getBackground()).getColor());
    }

    @Test
    public void theColourBarsStartAtTheCurrentColourAndThePreviewConfirms() {
        StyleActivity style = Robolectric.buildActivity(StyleActivity.class).setup().get();
        style.findViewById(R.id.styleFab).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) fragmentOf(style, ColorDialog.class).getDialog();
        // mdIndigo is #3F51B5
        SeekBar red = dialog.findViewById(R.id.selectorRed);
        // Each bar starts at one channel of the current colour: 0x3F, 0x51 and 0xB5 for red, green
        // and blue.
        assertEquals(0x3F, red.getProgress());
        assertEquals(0x51, ((SeekBar) dialog.findViewById(R.id.selectorGreen)).getProgress());
        assertEquals(0xB5, ((SeekBar) dialog.findViewById(R.id.selectorBlue)).getProgress());

        red.setProgress(0xFF);
        // Setting red to 0xFF while green and blue stay the same gives opaque 0xFFFF51B5 in the
        // preview.
        assertEquals(0xFFFF51B5, ((ColorDrawable) dialog.findViewById(R.id.selectorView).getBackground()).getColor());
        dialog.findViewById(R.id.selectorView).performClick();
        // Clicking the preview stores the colour under keyColorPrimary; because the default is an
        // Int, PrefsStore.get returns it as an Int.
        assertEquals(0xFFFF51B5, (int) (Integer) we.jay.zhixue.html.PrefsStore.get(app(), app().getString(R.string.keyColorPrimary), 0));
        assertEquals(0xFFFF51B5, JayApplication.getSkin().color);
    }

    private static AlertDialog openFeedback(MainActivity main) {
        main.findViewById(R.id.mainInitFeedback).performClick();
        idle();
        return (AlertDialog) fragmentOf(main, ContactDialog.class).getDialog();
    }

    @Test
    public void feedbackOpensQqOrMailWhenInstalledAndSaysSoWhenNot() {
        Application app = (Application) app();
        // With checkActivities on, Robolectric throws ActivityNotFoundException for any start that
        // no activity resolves, which lets the app show its not-installed messages.
        shadowOf(app).checkActivities(true);
        MainActivity main = startMain();
        openFeedback(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The last snackbar text found is the one this click produced.
        assertEquals(app.getString(R.string.installQQ), snackbars(main).get(snackbars(main).size() - 1));
        openFeedback(main).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForSnackbar(main, app.getString(R.string.notFind));

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing the package and two activities with matching filters makes both starts
        // resolve.
        shadowOf(app.getPackageManager()).installPackage(qq);
        installActivity(new ComponentName(qq.packageName, "com.tencent.mobileqq.Chat"), Intent.ACTION_VIEW, "mqqwpa");
        installActivity(new ComponentName("org.example.mail", "org.example.mail.Compose"), Intent.ACTION_SENDTO, "mailto");

        openFeedback(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("mqqwpa", shadowOf(main).getNextStartedActivity().getData().getScheme());
        openFeedback(main).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent email = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The mail intent uses SENDTO and carries the feedback title as its subject.
        assertEquals(app.getString(R.string.mainInitFeedback), email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    private static void installActivity(ComponentName activity, String action, String scheme) {
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(action);
        filter.addDataScheme(scheme);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // CATEGORY_DEFAULT is required because implicit activity starts resolve only to filters
        // that declare it.
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    @Test
    public void theSameVersionSaysSoAndANewerOneOpensItsLink() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.mainInitUpdate).performClick();
        idle();
        assertEquals(app().getString(R.string.updateLoad), snackbars(main).get(0));
        // The server's 1.0 counts as no update: the loading message comes first, then noUpdate,
        // and nothing is started.
        waitForSnackbar(main, app().getString(R.string.noUpdate));
        assertNull(shadowOf(main).getNextStartedActivity());

        stub.stop();
        // A server reporting 1.1 makes the check open a download link built from that server's own
        // port; storing it in stub lets @After stop it.
        stub = StubServer.startAndUse("1.1");
        main.findViewById(R.id.mainInitUpdate).performClick();
        // The answer comes back on a request thread, so the test waits until a start is recorded.
        waitFor("the download link", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://localhost:" + stub.port() + "/download/zhixue-1.1.apk", download.getDataString());
    }
}
