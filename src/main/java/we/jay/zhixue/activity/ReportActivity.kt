/*
 * Shows the report for one exam as tabs, one page per paper. onCreate reads the examName and
 * examId extras and, when both are present, starts an asynchronous fetch whose result goes to
 * ReportDataCallback. That callback turns the returned paperList into tab items and passes them to
 * showReports, which posts ReportShowRunnable to the UI thread. The runnable installs the pager
 * adapter, slides the tab bar in, and then reveals the pager and floating menu in place of the
 * progress bar. shadowParams is captured in onCreate and must be set before the runnable's
 * animation ends.
 */
package we.jay.zhixue.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.google.android.material.tabs.TabLayout
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import org.json.JSONObject
import we.jay.zhixue.R
import we.jay.zhixue.ResourceIds.ViewIds
import we.jay.zhixue.adapter2.TabPagerAdapter
import we.jay.zhixue.callback.ResultCallback
import we.jay.zhixue.fragment.TrendReportFragment
import we.jay.zhixue.html.NetUtils
import we.jay.zhixue.html.NetUtils.ResponseReader
import we.jay.zhixue.skin.BaseSkinActivity
import we.jay.zhixue.skin.SkinTinter
import we.jay.zhixue.view.ShadowView

class ReportActivity : BaseSkinActivity(), View.OnClickListener {

    private lateinit var shadowParams: RelativeLayout.LayoutParams

    private var examName = ""
    private var examId = ""

    /**
     * Opens a detail activity with the current page's fragment arguments. Value 1 opens
     * TogetherActivity from any page, value 2 opens PaperActivity and value 3 opens
     * AnalyzeActivity, but 2 and 3 only do so when the current page is a TrendReportFragment. Any
     * other value, or 2 or 3 on another page, does nothing.
     */
    private fun openPage(value: Int){
        val vp = findViewById<ViewPager>(ViewIds.reportPager)
        // tag under which the pager adapter stores its current fragment
        val tag = "android:switcher:${ViewIds.reportPager}:${vp.currentItem}"
        val curFrag = supportFragmentManager.findFragmentByTag(tag)
        val intent: Intent
        val bundle: Bundle
        when(value){
            1->{
                intent = Intent(this, TogetherActivity::class.java)
                bundle = curFrag?.arguments!!
            }
            2->{
                intent = Intent(this, PaperActivity::class.java)
                if (curFrag is TrendReportFragment){
                    bundle = curFrag.arguments!!
                }else return
            }
            3->{
                if (curFrag is TrendReportFragment){
                    startActivity(Intent(this, AnalyzeActivity::class.java).putExtras(curFrag.arguments!!))
                }
                return
            }
            else->return
        }
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Parses the report response on behalf of the activity it holds and hands either the built tab
     * list or an error message back to it.
     */
    class ReportDataCallback(private val activity: ReportActivity): ResultCallback{
        override fun onSuccess(response: ResponseReader) {
            try {
                val paperList = response.readJson().optJSONArray("paperList")
                val items = arrayListOf<TabPagerAdapter.TabItem>()
                // A combined tab is added first only when there are several papers. For example, 3
                // papers give 4 tabs: the combined one, then the three papers in response order.
                // One paper gives a single tab.
                if (paperList.length() > 1) {
                    val item = JSONObject()
                    item.put("title", "全科")
                    item.put("paperName", activity.examName)
                    // The combined tab carries the whole paper array as a JSON string rather than
                    // as an array.
                    item.put("totalList", paperList.toString())
                    items.add(TabPagerAdapter.TabItem(item))
                }
                for (i in 0 until paperList.length()) {
                    val paper = paperList.optJSONObject(i)
                    items.add(TabPagerAdapter.TabItem(paper))
                }
                activity.showReports(items)
            }catch (e: Exception){
                // Any exception while reading the response is reported here, including a missing
                // paperList, where optJSONArray yields null. toString stands in when the exception
                // has no message.
                onError(e.message ?: e.toString())
            }
        }

        override fun onError(error: String) {
            // The snackbar is anchored on the pager view.
            activity.showSnackbar(activity.findViewById(ViewIds.reportPager), error)
        }
    }

    /**
     * The value returned by tintProgressBar is reused down the chain. Its skin colour paints the
     * tab bar and both states of the menu button, and its chained tintFab calls tint the three
     * buttons.
     */
    override fun onSkinChanged(skin: SkinTinter.Skin) {
        skinTinter.tintProgressBar(findViewById(ViewIds.reportLoad)).also {
            findViewById<TabLayout>(ViewIds.reportTab).setBackgroundColor(it.skin.color)
        }.also {
            val fabMenu = findViewById<FloatingActionMenu>(ViewIds.reportFabMenu)
            fabMenu.setMenuButtonColorNormal(it.skin.color)
            fabMenu.setMenuButtonColorPressed(it.skin.color)
        }.also {
            it.tintFab(findViewById<FloatingActionButton>(ViewIds.fabTogether)).tintFab(findViewById<FloatingActionButton>(ViewIds.fabAnalyze)).tintFab(findViewById<FloatingActionButton>(ViewIds.fabPaper))
        }
    }

    override fun onClick(v: View?) {
        // Compares the clicked view with each looked-up button; a view matching none is ignored.
        when(v){
            findViewById<FloatingActionButton>(ViewIds.fabTogether)->openPage(1)
            findViewById<FloatingActionButton>(ViewIds.fabPaper)->openPage(2)
            findViewById<FloatingActionButton>(ViewIds.fabAnalyze)->openPage(3)
        }
    }

    class ReportShowRunnable(private val activity: ReportActivity, private val list: ArrayList<TabPagerAdapter.TabItem>): Runnable{
        override fun run() {
            val tabLayout = activity.findViewById<TabLayout>(ViewIds.reportTab)
            // Slides the tab bar from one toolbar height above its place down to its resting
            // position.
            val animator = ObjectAnimator.ofFloat(tabLayout, "translationY", (activity.findViewById<Toolbar>(ViewIds.reportBar).height * -1).toFloat(), 0f)
            // The adapter is set before the animation starts, but the pager only becomes visible
            // when the animation ends.
            activity.findViewById<ViewPager>(ViewIds.reportPager).adapter = TabPagerAdapter(activity.supportFragmentManager, list, activity.examId)
            animator.duration = 300
            animator.addListener(object : AnimatorListenerAdapter(){
                override fun onAnimationStart(animation: Animator) {
                    activity.findViewById<TabLayout>(ViewIds.reportTab).visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    activity.findViewById<FloatingActionMenu>(ViewIds.reportFabMenu).visibility = View.VISIBLE
                    activity.findViewById<ViewPager>(ViewIds.reportPager).visibility = View.VISIBLE
                    activity.findViewById<MaterialProgressBar>(ViewIds.reportLoad).visibility = View.GONE
                    // The shadow is moved below the tab bar only once the tabs are in place.
                    activity.shadowParams.addRule(RelativeLayout.BELOW, R.id.reportTab)
                    activity.findViewById<ShadowView>(ViewIds.reportShadow).layoutParams = activity.shadowParams
                }
            })
            animator.start()
        }
    }

    private fun showReports(list: ArrayList<TabPagerAdapter.TabItem>){
        // Posting through runOnUiThread keeps every view change on the UI thread, whichever thread
        // delivers the callback.
        runOnUiThread(ReportShowRunnable(this, list))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        examName = intent.getStringExtra("examName") ?: ""
        examId = intent.getStringExtra("examId") ?: ""
        val toolbar = findViewById<Toolbar>(ViewIds.reportBar)
        toolbar.measure(0,0)
        findViewById<TabLayout>(ViewIds.reportTab).setupWithViewPager(findViewById(ViewIds.reportPager))
        setSupportActionBar(findViewById(ViewIds.reportBar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        shadowParams = findViewById<ShadowView>(ViewIds.reportShadow).layoutParams as RelativeLayout.LayoutParams
        findViewById<FloatingActionButton>(ViewIds.fabPaper).setOnClickListener(this)
        findViewById<FloatingActionButton>(ViewIds.fabTogether).setOnClickListener(this)
        findViewById<FloatingActionButton>(ViewIds.fabAnalyze).setOnClickListener(this)
        // Without both extras no request is made, so the page keeps its loading state.
        if (examId.isNotEmpty() && examName.isNotEmpty()) {
            NetUtils.fetchAsync("https://www.zhixue.com/zhixuebao/report/exam/getReportMain?",
                    StringBuilder("&examId=$examId"),
                    ReportDataCallback(this))
        }
    }

    /**
     * Every menu item, including the up arrow, just goes back.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        onBackPressed()
        return true
    }
}
