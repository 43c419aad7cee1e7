/*
 * Dialog-capable base fragment that registers with a hosting BaseSkinActivity for skin updates
 * from attach to detach and re-applies the current skin on each resume. Subclasses implement
 * applySkin. It holds a view cache that is emptied when the view is destroyed.
 */
package we.jay.zhixue.skin;

import android.content.Context;

import java.util.HashMap;

import we.jay.zhixue.JayApplication;

public abstract class BaseFragment extends androidx.fragment.app.DialogFragment implements BaseSkinActivity.SkinUpdateCallback {
    /**
     * Built with the skin current at construction and visible to subclasses.
     */
    protected final SkinTinter skinTinter = new SkinTinter(JayApplication.getSkin());
    private HashMap viewCache;

    /**
     * Does nothing while the cache has not been created.
     */
    public void clearViews() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseSkinActivity) {
            ((BaseSkinActivity) context).addSkinCallback(this);
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        Context context = getContext();
        // Mirrors onAttach so the activity stops calling this fragment once it is detached.
        if (context != null && (context instanceof BaseSkinActivity)) {
            ((BaseSkinActivity) context).removeSkinCallback(this);
        }
    }

    // Re-applies the current skin while hosted by a skinned activity.
    @Override
    public final void onResume() {
        super.onResume();
        Context context = getContext();
        if (context != null && (context instanceof BaseSkinActivity)) {
            applySkin(JayApplication.getSkin());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptied once the view is gone so views from the destroyed hierarchy are not kept.
        clearViews();
    }
}
