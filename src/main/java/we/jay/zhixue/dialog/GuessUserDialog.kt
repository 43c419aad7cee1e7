/*
 * Shows a plain list dialog built from the "nameList" string array argument. Picking an entry
 * updates the host TogetherActivity: it sets the selection text and clears both subject
 * collections. It then refreshes the pager and requests guess scores for the friend at the same
 * index, passing results to SubjectCallback. The code assumes nameList, friendNames and friendIds
 * share the same order and the host is a TogetherActivity.
 */
package we.jay.zhixue.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import we.jay.zhixue.ResourceIds.ViewIds
import we.jay.zhixue.activity.TogetherActivity
import we.jay.zhixue.activity.TogetherActivity.SubjectCallback
import we.jay.zhixue.html.NetUtils
import we.jay.zhixue.skin.BaseFragment
import we.jay.zhixue.skin.SkinTinter

//一起考-猜谁，对话框
class GuessUserDialog:BaseFragment(){
    private var cachedViews:HashMap<Any,Any>?=null

    override fun clearViews() {
        cachedViews?.clear()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        builder.setItems(arguments!!.getStringArray("nameList")){ _, which->
            (activity as TogetherActivity).run {
                // The tapped index is used to read friendNames and friendIds, so all three lists
                // must line up one to one.
                findViewById<AppCompatTextView>(ViewIds.togetherSelectText).text = friendNames[which]//获取选中文字
                // Both subject collections are emptied and the pager notified before the request,
                // so old subjects vanish until SubjectCallback fills in the new ones.
                subjectsByIndex.clear()
                subjectsByCode.clear()
                findViewById<RecyclerView>(ViewIds.togetherPager).adapter!!.notifyDataSetChanged()
                // The query starts with "&" and follows a URL that already ends in "?".
                val parameter = StringBuilder("&examId=").append(examId).append("&guessUserId=").append(friendIds[which])
                NetUtils.fetchAsync("https://app.zhixue.com/study/social/getGuessScore?",parameter,SubjectCallback(this))
            }
        }.create()
        val dialog = builder.create()
        return dialog
    }

    override fun applySkin(skin: SkinTinter.Skin) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
}
