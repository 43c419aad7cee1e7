/*
 * Base fragment that registers with a hosting BaseSkinActivity as a skin-update callback from
 * attach to detach and re-applies the current skin on each resume. Subclasses supply applySkin
 * from the callback interface. View lookups by id are cached against the current root view, and
 * the cache is emptied when the view is destroyed so lookups start again on the next root.
 */
package we.jay.zhixue.skin;

import android.content.Context;
import android.view.View;

import java.util.HashMap;

import we.jay.zhixue.JayApplication;

public abstract class BaseDialogFragment extends androidx.fragment.app.Fragment implements BaseSkinActivity.SkinUpdateCallback {
    /**
     * Maps view ids to views; stays null until the first lookup.
     */
    private HashMap viewCache;
    /**
     * Built with the skin current when the fragment is constructed.
     */
    public final SkinTinter skinTinter = new SkinTinter(JayApplication.getSkin());

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that are not skinned activities never register this fragment, so it gets no skin
        // updates from them.
        if (context instanceof BaseSkinActivity) {
            ((BaseSkinActivity) context).addSkinCallback(this);
        }
    }

    public void clearViews() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Returns null without caching when getView() gives no root view.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A missing id is stored as null, which reads back as a miss, so it is looked up again
        // next time.
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        Context context = getContext();
        // Mirrors onAttach so the activity holds no callback to a detached fragment.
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
        // Cleared after super.onDestroyView() so later lookups query the current root instead of reusing old
        // views.
        clearViews();
    }
}
