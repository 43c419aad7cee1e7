/*
 * Shows a per-question analysis of one paper. onCreate wires the toolbar, tab strip and pager,
 * reads the paper id from the intent and starts an asynchronous request. Its AnalysisCallback
 * flattens the returned groups of questions into one list sorted by topic number and posts it to
 * the UI thread, where populateTabs fills the pager, gives each tab a coloured label and slides
 * the tab strip in. When that slide ends, TabAnimatorListener hides the progress bar, shows the
 * pager and places the shadow below the tabs. The shadowParams field is captured in onCreate and
 * later read by that listener.
 */
package we.jay.zhixue.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import org.json.JSONObject
import java.util.Comparator
import we.jay.zhixue.R
import we.jay.zhixue.ResourceIds
import we.jay.zhixue.adapter2.ScorePagerAdapter
import we.jay.zhixue.callback.ResultCallback
import we.jay.zhixue.html.NetUtils
import we.jay.zhixue.html.NetUtils.ResponseReader
import we.jay.zhixue.skin.BaseSkinActivity
import we.jay.zhixue.skin.SkinTinter
import we.jay.zhixue.view.ShadowView

class AnalyzeActivity : BaseSkinActivity(), TabLayout.OnTabSelectedListener {
    /**
     * Layout params of the shadow view, taken in onCreate; TabAnimatorListener mutates and
     * reapplies them, so onCreate must have run before any animation ends.
     */
    private lateinit var shadowParams: RelativeLayout.LayoutParams

    companion object {
        /**
         * Runs on the UI thread; because onCreate linked the tab strip to the pager, assigning the
         * adapter creates one tab per page, and the loop below decorates those tabs.
         */
        private fun populateTabs(activity: AnalyzeActivity, list: List<JSONObject>) {
            val fm = activity.supportFragmentManager
            val adapter = ScorePagerAdapter(fm, list)
            val pager = activity.findViewById<ViewPager>(ResourceIds.ViewIds.analyzePager)
            pager.adapter = adapter
            for (i in 0 until adapter.count) {
                val analyzeTab = activity.findViewById<TabLayout>(ResourceIds.ViewIds.analyzeTab)
                val tab = analyzeTab.getTabAt(i)
                // getTabAt may return null, and such a tab keeps its default label.
                if (tab == null) continue
                val custom = View.inflate(activity, R.layout.tab_analyze, null) as TextView
                val isCorrect = list[i].optBoolean("isCorrect")
                custom.text = list[i].optString("disTitleNumber")
                custom.alpha = 0.6f
                // The tag encodes the outcome: 0 for correct, 1 for wrong with zero score (mistake
                // colour), 2 for wrong with some score (orange); an item with isCorrect false and
                // score 3 gets orange text and tag 2.
                tab.tag = 0
                if (!isCorrect) {
                    val colorRes: Int
                    if (list[i].optInt("score") == 0) {
                        colorRes = R.color.mistakeColor
                        tab.tag = 1
                    } else {
                        colorRes = android.R.color.holo_orange_light
                        tab.tag = 2
                    }
                    val color = ContextCompat.getColor(activity, colorRes)
                    custom.setTextColor(color)
                }
                // Every label starts dimmed at 0.6, and only the first tab gets full opacity;
                // onTabSelected and onTabUnselected then toggle between the same two values.
                if (i == 0)
                    custom.alpha = 1f
                tab.customView = custom
            }

            val tab = activity.findViewById<TabLayout>(ResourceIds.ViewIds.analyzeTab)
            val bar = activity.findViewById<Toolbar>(ResourceIds.ViewIds.analyzeBar)
            // The strip starts one toolbar height above its resting place and slides to 0 over 300
            // ms.
            val values = floatArrayOf(-1f * bar.height, 0f)
            val animator = ObjectAnimator.ofFloat(tab, "translationY", *values)
            animator.duration = 300
            animator.addListener(TabAnimatorListener(activity))
            animator.start()
        }
    }

    /**
     * Because the tab update is posted with runOnUiThread, onSuccess may be called from any
     * thread.
     */
    class AnalysisCallback(private val activity: AnalyzeActivity) : ResultCallback {
        override fun onSuccess(response: ResponseReader) {
            try {
                // The response must hold a typeTopicAnalysis array of groups, each with a
                // topicAnalysisDTOs array; if either is absent, the failure is caught below and
                // reported through onError.
                val data = response.readJson()
                val typeTopicAnalysis = data.optJSONArray("typeTopicAnalysis")
                val list = arrayListOf<JSONObject>()
                for (i in 0 until typeTopicAnalysis.length()) {
                    val analysisArray = typeTopicAnalysis.optJSONObject(i)
                    val topicAnalysisArray = analysisArray.optJSONArray("topicAnalysisDTOs")
                    for (j in 0 until topicAnalysisArray.length()) {
                        val analysis = topicAnalysisArray.optJSONObject(j)
                        list.add(analysis)
                    }
                }
                // Groups can interleave question numbers, so sorting keeps tab order equal to
                // question order, for example topicNumbers 3, 1, 2 become 1, 2, 3.
                list.sortWith(TopicNumberComparator())
                activity.runOnUiThread(UpdateTabsTask(list))
            } catch (e: Exception) {
                // Falls back to toString when the exception has no message.
                onError(e.message ?: e.toString())
            }
        }

        override fun onError(error: String) {
            // Errors appear as a snackbar anchored to the pager.
            val pager = activity.findViewById<ViewPager>(ResourceIds.ViewIds.analyzePager)
            activity.showSnackbar(pager, error)
        }

        inner class UpdateTabsTask(private val list: ArrayList<JSONObject>) : Runnable {
            override fun run() {
                populateTabs(activity, list)
            }
        }

        class TopicNumberComparator : Comparator<JSONObject> {
            override fun compare(first: JSONObject, second: JSONObject): Int {
                // A missing topicNumber reads as 0, so such items sort first.
                return first.optInt("topicNumber").compareTo(second.optInt("topicNumber"))
            }
        }
    }

    class TabAnimatorListener(private val activity: AnalyzeActivity) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            val progressBar = activity.findViewById<MaterialProgressBar>(ResourceIds.ViewIds.analyzeLoad)
            progressBar.visibility = View.GONE
            val pager = activity.findViewById<ViewPager>(ResourceIds.ViewIds.analyzePager)
            pager.visibility = View.VISIBLE
            val shadow = activity.findViewById<ShadowView>(ResourceIds.ViewIds.analyzeShadow)
            // The shadow is re-anchored below the tab strip once the strip is in place.
            shadow.layoutParams = activity.shadowParams
            activity.shadowParams.addRule(RelativeLayout.BELOW, R.id.analyzeTab)
        }

        /**
         * The strip is made visible only when sliding starts.
         */
        override fun onAnimationStart(animation: Animator) {
            val analyzeTab = activity.findViewById<TabLayout>(ResourceIds.ViewIds.analyzeTab)
            analyzeTab.visibility = View.VISIBLE
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        val custom = tab.customView
        // Tabs without a custom view keep their default look.
        if (custom != null && tab.tag != null)
            custom.alpha = 1f
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        val custom = tab.customView
        if (custom != null && tab.tag != null)
            custom.alpha = 0.6f
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    /**
     * Only the loading bar is retinted when the skin changes.
     */
    override fun onSkinChanged(skin: SkinTinter.Skin) {
        val bar = findViewById<MaterialProgressBar>(ResourceIds.ViewIds.analyzeLoad)
        skinTinter.tintProgressBar(bar)
    }

    /**
     * Every menu item, including the up arrow enabled in onCreate, acts as back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        onBackPressed()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_analyze)
        val titleBar = findViewById<Toolbar>(ResourceIds.ViewIds.analyzeBar)
        titleBar.measure(0, 0)

        setSupportActionBar(findViewById(ResourceIds.ViewIds.analyzeBar))
        // Safe to dereference here because setSupportActionBar was just called with the toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val tab = findViewById<TabLayout>(ResourceIds.ViewIds.analyzeTab)
        tab.addOnTabSelectedListener(this)
        // The strip stays empty until populateTabs sets the pager's adapter.
        tab.setupWithViewPager(findViewById(ResourceIds.ViewIds.analyzePager))

        val shadow = findViewById<ShadowView>(ResourceIds.ViewIds.analyzeShadow)
        shadowParams = shadow.layoutParams as RelativeLayout.LayoutParams
        val paperId = this.intent.getStringExtra("paperId")

        // Perform request
        NetUtils.fetchAsync("https://app.zhixue.com/study/report/get/topic/analysis?",
                StringBuilder("topicSetId=$paperId"),
                AnalysisCallback(this))
    }
}
