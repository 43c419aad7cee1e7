/*
 * Shows a score comparison between the user and a chosen friend for one exam. On creation it reads
 * the exam id extra, sets up the toolbar and a list whose ScoreAdapter is handed the two subject
 * maps, and fetches the friend list asynchronously into two parallel lists. Tapping the select
 * view opens GuessUserDialog with the names, or shows a snackbar if none have loaded.
 * SubjectCallback handles a comparison response: entry 0 fills subjectsByIndex by position, entry
 * 1 fills subjectsByCode by subject code, then the adapter is refreshed on the UI thread.
 */
package we.jay.zhixue.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import org.json.JSONArray
import org.json.JSONObject
import we.jay.zhixue.R
import we.jay.zhixue.adapter.ScoreAdapter
import we.jay.zhixue.callback.ResultCallback
import we.jay.zhixue.dialog.GuessUserDialog
import we.jay.zhixue.html.NetUtils
import we.jay.zhixue.skin.BaseSkinActivity
import we.jay.zhixue.skin.SkinTinter

class TogetherActivity : BaseSkinActivity(), View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * friendNames and friendIds are filled together at the same index, so a position in the names
	 * list matches the id at that index.
	 */
	val friendNames = mutableListOf<String>()
	val friendIds = mutableListOf<String>()
	lateinit var examId: String
	/**
	 * Keyed by position in the user's own subject list, while subjectsByCode holds the friend's
	 * subjects keyed by subjectCode.
	 */
	val subjectsByIndex = mutableMapOf<Int, JSONObject>()
	val subjectsByCode = mutableMapOf<String, JSONObject>()

	//选择按钮点击
	override fun onClick(v: View) {
		// An empty list means the friend fetch has not finished, failed or returned nobody, so no
		// dialog is opened.
		if (friendIds.isEmpty() || friendNames.isEmpty()) {
			showSnackbar(v.rootView, getString(R.string.noFriends))
			return
		}
		val dialog = GuessUserDialog()
		val bundle = Bundle()
		bundle.putStringArray("nameList", friendNames.toTypedArray())
		dialog.arguments = bundle
		replaceFragment(dialog)
	}

	override fun onSkinChanged(skin: SkinTinter.Skin) {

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
		setContentView(R.layout.activity_together)
		// The !! throws if the launching intent has no "examId" extra.
		examId = intent.getStringExtra("examId")!!

		//标题
		setSupportActionBar(findViewById<Toolbar>(R.id.togetherBar))
		supportActionBar!!.setDisplayHomeAsUpEnabled(true)

		//分数列表
		findViewById<RecyclerView>(R.id.togetherPager).layoutManager = LinearLayoutManager(this)
		findViewById<RecyclerView>(R.id.togetherPager).adapter = ScoreAdapter(subjectsByIndex, subjectsByCode)

		//选择好友
		findViewById<View>(R.id.togetherSelect).setOnClickListener(this)

		NetUtils.fetchAsync("https://app.zhixue.com/study/social/t/getFriends?", StringBuilder(), object : ResultCallback {
			override fun onSuccess(response: NetUtils.ResponseReader) {
				// A missing "friends" array is treated as empty, which leaves both lists empty so
				// onClick shows noFriends.
				val friendsJson = response.readJson().optJSONArray("friends") ?: JSONArray()
				for (i in 0 until friendsJson.length()) {
					val friend = friendsJson.optJSONObject(i)
					friendNames.add(i, friend.optString("userName"))
					friendIds.add(i, friend.optString("userId"))
				}
			}

			override fun onError(error: String) {
				showSnackbar(findViewById<RecyclerView>(R.id.togetherPager).rootView, error)
			}
		})
	}

	override fun onNothingSelected(parent: AdapterView<*>?) {

	}

	override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

	}

	//列出可对比选项成功的回调
	class SubjectCallback(private val activity: TogetherActivity) : ResultCallback {

		override fun onSuccess(response: NetUtils.ResponseReader) {
			val scoreArray = response.readJson().optJSONArray("studentPKDTOs")
			// A missing array, or one without the friend's entry, is reported through onError, and
			// neither map is touched.
			if (scoreArray == null || scoreArray.length() < 2) {
				onError(activity.getString(R.string.noTest))
				return
			}

			//获取列表
			val scoreAdapter = activity.findViewById<RecyclerView>(R.id.togetherPager).adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>

			// Entry 0 is read as the user and entry 1 as the friend.
			val selfJson = scoreArray.optJSONObject(0)
			activity.fillSubjectsByIndex(selfJson.optJSONArray("subjectList"))

			val friendJson = scoreArray.optJSONObject(1)
			activity.fillSubjectsByCode(friendJson.optJSONArray("subjectList"))

			//刷新界面
			activity.runOnUiThread {
				// Posted with runOnUiThread because views may only be touched on the main thread.
				scoreAdapter.notifyDataSetChanged()
			}
		}

		override fun onError(error: String) {
			activity.showSnackbar(activity.findViewById<RecyclerView>(R.id.togetherPager).rootView, error)
		}

	}

	/**
	 * Only keys 0 to n-1 are overwritten, so after an earlier five-subject fill a new
	 * three-subject list leaves keys 3 and 4 from before.
	 */
	private fun fillSubjectsByIndex(subjectArray: JSONArray) {
		for (i in 0 until subjectArray.length()) {
			val subjectJson = subjectArray.optJSONObject(i)
			subjectsByIndex[i] = subjectJson
		}
	}

	private fun fillSubjectsByCode(subjectArray: JSONArray) {
		for (i in 0 until subjectArray.length()) {
			val subjectJson = subjectArray.optJSONObject(i)
			val code = subjectJson.optString("subjectCode").run {
				// An empty or missing subjectCode is stored under "0", so two such subjects
				// collide and the later one wins, as with any duplicate code.
				if (this.isEmpty()) "0" else this
			}
			subjectsByCode[code] = subjectJson
		}
	}
}
