/*
 * Shows the start page with a feedback button and an update-check button, and takes over the click
 * listener of the activity's shared floating button. onViewCreated sends all three clicks to
 * onClick, which tells them apart by comparing the clicked view with the views returned by
 * findCachedView. Feedback swaps in a ContactDialog through MainActivity. The update check fetches
 * a JSON record and compares its version with the installed one, then either opens the download
 * link or reports that there is nothing new. View lookups are cached in a map that onDestroyView
 * empties, so a recreated layout never receives old references.
 */
package we.jay.zhixue.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import we.jay.zhixue.R
import we.jay.zhixue.activity.MainActivity
import we.jay.zhixue.callback.ResultCallback
import we.jay.zhixue.dialog.ContactDialog
import we.jay.zhixue.html.NetUtils
import we.jay.zhixue.skin.BaseDialogFragment
import we.jay.zhixue.skin.SkinTinter

class MainInitFragment : BaseDialogFragment(), View.OnClickListener {

    /**
     * Reads the installed package's versionName. A null value throws here, and because the only
     * caller is inside the try block of onSuccess, that error is shown as a snackbar by onError.
     */
    private fun getAppVersionName(): String {
        val packInfo = requireContext().packageManager.getPackageInfo("we.jay.zhixue", 0)
        return packInfo.versionName!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_main_init, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (findCachedView(R.id.mainInitFeedback) as AppCompatButton).setOnClickListener(this)
        (findCachedView(R.id.mainInitUpdate) as AppCompatButton).setOnClickListener(this)
        // The floating button belongs to the activity, so making this fragment its listener
        // replaces whatever listener another page set before.
        requireActivity().findViewById<FloatingActionButton>(R.id.mainFab).setOnClickListener(this)
    }

    override fun applySkin(skin: SkinTinter.Skin) {}

    private var views: HashMap<Int, View?>? = null

    override fun clearViews() {
        views?.clear()
    }

    /**
     * Returns the cached view for id, or looks it up under the fragment's root and stores it.
     * Before a root view exists it returns null without caching. A lookup that finds nothing is
     * cached as null, so the next call repeats the search.
     */
    override fun findCachedView(id: Int): View? {
        if (views == null) {
            views = HashMap()
        }
        var view = views!![id]
        if (view == null) {
            val root = this.view ?: return null
            view = root.findViewById(id)
            views!![id] = view
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache once the view is destroyed stops findCachedView from handing out
        // views of the old layout when the fragment is shown again.
        clearViews()
    }

    override fun onClick(v: View) {
        val activity = requireActivity() as MainActivity
        if (v == findCachedView(R.id.mainInitFeedback)) {
            activity.replaceFragment(ContactDialog())
        } else if (v == findCachedView(R.id.mainInitUpdate)) {
            val mainActivity = requireActivity() as MainActivity
            val showView = mainActivity.findViewById<FloatingActionButton>(R.id.mainFab).rootView
            mainActivity.showSnackbar(showView, getString(R.string.updateLoad))
            NetUtils.fetchAsync("https://app.example/update.php?",
                StringBuilder(),
                object : ResultCallback {
                    override fun onSuccess(response: NetUtils.ResponseReader) {
                        try {
                            val details = response.readJson()
                            val ver = details.optString("appVersion")
                            // Any difference from the installed version counts as an update, not
                            // only a higher one: an installed 1.2 against a returned 1.1 still
                            // opens apkUrl with ACTION_VIEW.
                            if (ver != getAppVersionName()) {
                                startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(details.optString("apkUrl")),
                                    )
                                )
                            } else {
                                mainActivity.showSnackbar(showView, getString(R.string.noUpdate))
                            }
                        } catch (e: Exception) {
                            // A failure to parse the response or to start the viewing activity
                            // ends in the same snackbar as a network error.
                            onError(e.message ?: e.toString())
                        }
                    }

                    override fun onError(error: String) {
                        mainActivity.showSnackbar(showView, error)
                    }
                })
        } else if (v == activity.findViewById<FloatingActionButton>(R.id.mainFab)) {
            // the shared button has no action on this page
        }
    }
}
