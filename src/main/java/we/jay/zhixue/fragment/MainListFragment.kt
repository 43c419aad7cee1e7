/*
 * Shows the user's exam reports in a paged list with pull-to-refresh, loading ten entries per page
 * from a remote service. When the view is created it binds an ExamAdapter to the reports list and
 * calls login. login first signs in if the Session has no token, then clears the list and loads
 * the first page. The shared floating button asks for the next page, and loadExamPage merges each
 * response into reports on the UI thread. The flags canLoadMore and isRefreshing are shared by the
 * request callbacks, onRefresh and onClick, and decide whether another page may be requested and
 * whether a response replaces or extends the list.
 */
package we.jay.zhixue.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import we.jay.zhixue.JayApplication
import we.jay.zhixue.R
import we.jay.zhixue.activity.MainActivity
import we.jay.zhixue.callback.ResultCallback
import we.jay.zhixue.html.NetUtils
import we.jay.zhixue.prefs.Session
import we.jay.zhixue.skin.BaseDialogFragment
import we.jay.zhixue.skin.SkinTinter
import we.jay.zhixue.adapter.ExamAdapter

class MainListFragment : BaseDialogFragment(), View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * The adapter holds this same list, so the code changes it in place and calls
     * notifyDataSetChanged instead of giving the adapter a new list.
     */
    private val reports = ArrayList<ExamAdapter.ExamItem>()

    /**
     * Set by onRefresh and cleared after any response, it tells the success handler in
     * loadExamPage to replace the list rather than append to it.
     */
    private var isRefreshing = false
    /**
     * Starts false, so the floating button does nothing until a first page has arrived; it is also
     * false while a request is pending.
     */
    private var canLoadMore = false

    private fun clearReports() {
        reports.clear()
        (findCachedView(R.id.mainPager) as RecyclerView)
            .adapter!!.notifyDataSetChanged()
    }

    /**
     * pos is the number of items already shown, and pageIndex is pos / 10 + 1 with integer
     * division, so pos 0 asks for page 1 and pos 20 for page 3.
     */
    private fun loadExamPage(pos: Int) {
        (findCachedView(R.id.mainRefresh) as SwipeRefreshLayout)
            .setRefreshing(true)

        // Blocks onClick from starting another page request until this one succeeds or fails.
        canLoadMore = false

        val value = StringBuilder()
        value.append("reportType=${JayApplication.getLoginInfo().reportType}")
        value.append("&pageIndex=${pos / 10 + 1}")
        value.append("&actualPosition=0&pageSize=10")

        NetUtils.fetchAsync(
            "https://app.zhixue.com/study/report/get/exam/pagerExamList?",
            value, object : ResultCallback {

                override fun onSuccess(response: NetUtils.ResponseReader) {
                    try {
                        val result = response.readJson()
                        val list = result.optJSONArray("examInfoList")
                        val data = ArrayList<ExamAdapter.ExamItem>()
                        for (i in 0 until list.length()) {
                            data.add(ExamAdapter.ExamItem(list.optJSONObject(i)))
                        }
                        // Comparing the first examId of the response with the first item shown
                        // detects a response whose head is already listed, such as a refresh that
                        // returns the same newest exam. Its items are dropped and the list is
                        // kept. A refresh with a different head clears the list first.
                        if (reports.size != 0) {
                            if (data.isNotEmpty() && reports[0].data.optString("examId") ==
                                data[0].data.optString("examId")
                            ) {
                                data.clear()
                            } else if (isRefreshing) {
                                // This clear is handed to the UI thread before the add below, so
                                // the old items are removed before the new ones are added.
                                requireActivity().runOnUiThread {
                                    clearReports()
                                }
                            }
                        }
                        requireActivity().runOnUiThread {
                            (findCachedView(R.id.mainRefresh) as SwipeRefreshLayout)
                                .setRefreshing(false)
                            reports.addAll(data)
                            (findCachedView(R.id.mainPager) as RecyclerView)
                                .adapter!!.notifyDataSetChanged()
                        }
                        // The floating button may request more only after the merge has been
                        // handed to the UI thread.
                        canLoadMore = true
                        isRefreshing = false
                    } catch (e: Exception) {
                        onError(e.message ?: e.toString())
                    }
                }

                override fun onError(error: String) {
                    // Both flags are reset on failure as well, so a failed request neither leaves
                    // the button blocked nor makes the next response count as a refresh.
                    canLoadMore = true
                    isRefreshing = false
                    val activity = requireActivity() as MainActivity
                    val view = activity
                        .findViewById<FloatingActionButton>(R.id.mainFab)
                        .rootView
                    activity.showSnackbar(
                        view, error
                    )
                    activity.runOnUiThread {
                        (findCachedView(R.id.mainRefresh) as SwipeRefreshLayout)
                            .setRefreshing(false)
                    }
                }
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_main_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findCachedView(R.id.mainRefresh) as SwipeRefreshLayout)
            .setRefreshing(true)
        (findCachedView(R.id.mainPager) as RecyclerView)
            .layoutManager = LinearLayoutManager(requireContext())
        (findCachedView(R.id.mainPager) as RecyclerView)
            .adapter = ExamAdapter(reports)
        requireActivity().findViewById<FloatingActionButton>(R.id.mainFab)
            .setOnClickListener(this)
        (findCachedView(R.id.mainRefresh) as SwipeRefreshLayout)
            .setOnRefreshListener(this)
        login()
    }

    override fun applySkin(skin: SkinTinter.Skin) {
        // The guard avoids the null that findCachedView returns when no view exists, which would
        // fail the non-null cast if the skin changed at that moment.
        if (view != null) {
            (findCachedView(R.id.mainRefresh) as SwipeRefreshLayout)
                .setColorSchemeColors(skin.color)
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    override fun clearViews() {
        viewCache?.clear()
    }

    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            val root = this.view ?: return null
            view = root.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Without a session token, it posts the login id and encrypted password, stores the returned
     * session and calls itself again. With a token, it clears the list and loads the first page on
     * the UI thread.
     */
    fun login() {
        val activity = requireActivity() as MainActivity

        if (Session.getData().token.isNullOrEmpty()) {
            StringBuilder().run {
                append("&loginName=${JayApplication.getLoginInfo().id}")
                append("&password=${NetUtils.encryptData(JayApplication.getLoginInfo().password)}")
                append("&description={'encrypt':['password']}")
                NetUtils.fetchAsync("https://www.zhixue.com/container/app/login?", this, object : ResultCallback {
                    override fun onSuccess(response: NetUtils.ResponseReader) {
                        try {
                            Session.loadSession(response.readJson())
                            // This second call takes the token branch once loadSession has stored
                            // a token.
                            login()
                        } catch (e: Exception) {
                            onError(e.message ?: e.toString())
                        }
                    }

                    // The indefinite snackbar stays until the user acts on it, and its retry
                    // action runs the whole login again.
                    override fun onError(error: String) {
                        activity.runOnUiThread {
                            val view = activity.findViewById<FloatingActionButton>(R.id.mainFab).rootView
                            val bar = Snackbar.make(
                                view, error, Snackbar.LENGTH_INDEFINITE
                            )
                            bar.setAction(
                                activity.getString(R.string.retry)
                            ) {
                                login()
                            }
                            skinTinter.tintSnackbar(bar)
                            bar.show()
                        }
                    }
                })
            }
        } else {
            activity.runOnUiThread {
                clearReports()
                loadExamPage(0)
            }
        }
    }

    override fun onRefresh() {
        isRefreshing = true
        // Reloads page 1. Because isRefreshing is set, a response with a new first exam replaces
        // the list instead of extending it.
        loadExamPage(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun onClick(v: View?) {
        val activity = requireActivity()
        if (v == activity.findViewById<FloatingActionButton>(R.id.mainFab)) {
            val count = (findCachedView(R.id.mainPager) as RecyclerView)
                .layoutManager!!.itemCount
            // Asks for another page only when the list is not empty, its length is a whole number
            // of ten-item pages (so the last page was full) and no request is pending. For
            // example, 20 items load page 3, while 25 or 0 items load nothing.
            if (count != 0 && count % 10 == 0 && canLoadMore) {
                loadExamPage(count)
            }
        }
    }
}
