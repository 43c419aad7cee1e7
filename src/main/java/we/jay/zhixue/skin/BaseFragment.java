package we.jay.zhixue.skin;

import android.content.Context;

import java.util.HashMap;

import we.jay.zhixue.JayApplication;

/**
 * Fragment that signs up for skin updates with a hosting BaseSkinActivity and tints with the skin
 * current when it is constructed.
 */
public abstract class BaseFragment extends androidx.fragment.app.c implements BaseSkinActivity.SkinUpdateCallback {
    protected final SkinTinter presenter = new SkinTinter(JayApplication.getSkin());
    private HashMap viewCache;

    public void clearViews() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public final void a(Context context) {
        super.a(context);
        // Only a BaseSkinActivity host registers this callback; any other host never delivers skin
        // updates.
        if (context instanceof BaseSkinActivity) {
            ((BaseSkinActivity) context).addSkinCallback(this);
        }
    }

    @Override
    public final void e() {
        super.e();
        Context context = m();
        // Unregisters so the activity stops calling back into this fragment.
        if (context != null && (context instanceof BaseSkinActivity)) {
            ((BaseSkinActivity) context).removeSkinCallback(this);
        }
    }

    // Re-applies the current skin while hosted by a skinned activity.
    @Override
    public final void g() {
        super.g();
        Context context = m();
        if (context != null && (context instanceof BaseSkinActivity)) {
            applySkin(JayApplication.getSkin());
        }
    }

    @Override
    public void i() {
        super.i();
        // Does nothing while the cache has never been created.
        clearViews();
    }
}
