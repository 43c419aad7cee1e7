/*
 * Builds the rows of an analysis dialog from string values in the fragment's argument Bundle,
 * several of which hold JSON arrays. onCreateView copies the Bundle into the private arguments
 * field, and every getter dereferences that field with !!, so the getters can only run after that
 * point. onViewCreated calls the getters in a fixed display order and passes the non-null results
 * to AnalyzeAdapter. A getter returns null when its key is absent, and most also return null when
 * the JSON fails to parse, so that section is left out. Much of the row text embeds HTML such as
 * &nbsp; and <br/>.
 */
package we.jay.zhixue.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONArray
import org.json.JSONException
import java.text.DecimalFormat
import we.jay.zhixue.R
import we.jay.zhixue.ResourceIds.ViewIds
import we.jay.zhixue.adapter.AnalyzeAdapter
import we.jay.zhixue.skin.BaseDialogFragment
import we.jay.zhixue.skin.SkinTinter

/**
 * 解析对话框
 */
class AnalyzeFragment : BaseDialogFragment() {

    /**
     * Holds the fragment's argument Bundle and stays null until onCreateView assigns it.
     */
    private var arguments: Bundle? = null


    /**
     * 用户答案
     * @return null 或者 AnalyzeAdapter.AnalyzeItem
     */
    private fun getUserAnswer(): AnalyzeAdapter.AnalyzeItem? {
        var userAnswer = ""
        // When answerType is "s01Text" the answer is read directly from "userAnswer"; otherwise
        // "userAnswers" is parsed as a JSON array of objects carrying topicNum and userAnswer.
        if ("s01Text" == arguments!!.getString("answerType")) {
            userAnswer = arguments!!["userAnswer"] as String
        } else {
            val userAnswers = arguments!!.getString("userAnswers")
            // 充分的异常人为处理
            if (userAnswers != null) {
                try {
                    val sb = StringBuilder()
                    val jsonArray = JSONArray(userAnswers)
                    var topicNum: Int
                    var answer: String
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        topicNum = jsonObject.optInt("topicNum")
                        answer = jsonObject.optString("userAnswer")
                        // For example,
                        // [{"topicNum":1,"userAnswer":"A"},{"topicNum":2,"userAnswer":"B"}] gives
                        // "1.A；2.B；" with a trailing full-width semicolon. A missing topicNum
                        // becomes 0 through optInt.
                        sb.append(topicNum).append(".").append(answer).append("；")
                    }
                    userAnswer = sb.toString()
                } catch (e: java.lang.Exception) {
                    // 不处理异常
                }
            }
        }
        // An empty string yields no row, so an empty array and a swallowed parse error both drop
        // the section.
        return if ("" != userAnswer) {
            AnalyzeAdapter.AnalyzeItem("我的答案", userAnswer)
        } else null
    }


    /**
     * 获取标准答案
     * @return null or AnalyzeAdapter.AnalyzeItem
     */
    private fun getStandardAnswer(): AnalyzeAdapter.AnalyzeItem? {
        val answerHtml = arguments!!.getString("answerHtml")
        val standardAnswer = arguments!!.getString("standardAnswer")
        // standardAnswer replaces answerHtml only when answerHtml is exactly "略" and
        // standardAnswer is non-empty. In every other case answerHtml is shown unchanged, even
        // when it is "略".
        return if (standardAnswer != null && "略" == answerHtml && "" != standardAnswer) {
            // 如果答案为 略，并且标准答案不为空， 显示标准答案
            AnalyzeAdapter.AnalyzeItem("正确答案", standardAnswer)
        } else if (answerHtml != null) {
            AnalyzeAdapter.AnalyzeItem("正确答案", answerHtml)
        } else null

    }


    /**
     * 获取解析 html
     */
    private fun getAnalysis(): AnalyzeAdapter.AnalyzeItem? {
        val analysisHtml = arguments!!.getString("analysisHtml")
        return if (analysisHtml != null) {
            AnalyzeAdapter.AnalyzeItem("题目解析", analysisHtml)
        } else null
    }

    private fun getKnowledgePoints(): AnalyzeAdapter.AnalyzeItem? {
        val sb = StringBuilder()
        // 知识点
        val relatedKnowledgeGroups = arguments!!.getString("relatedKnowledgeGroups")
        if (relatedKnowledgeGroups != null) {
            try {
                val jsonArray = JSONArray(relatedKnowledgeGroups)
                for (i in 0 until jsonArray.length()) {
                    // 遍历 json array
                    var dispTitle: String?
                    val jsonObject = jsonArray.optJSONObject(i)
                    // The null fallback means a missing dispTitle simply skips the question-number
                    // prefix.
                    dispTitle = jsonObject.optString("dispTitle", null)
                    if (dispTitle != null) {
                        // With a single group the prefix is omitted.
                        if (jsonArray.length() != 1) //只有仅一题时，不显示 第几题
                            sb.append("第&nbsp;").append(dispTitle).append("&nbsp;题：&nbsp;&nbsp;")
                    }
                    // A missing relatedKnowledges array is treated as empty, so the group adds
                    // only its prefix and a newline.
                    val relatedKnowledges = jsonObject.optJSONArray("relatedKnowledges") ?: JSONArray()
                    for (j in 0 until relatedKnowledges.length()) {
                        // 遍历关键知识点数组
                        val relatedKnowledge = relatedKnowledges.optJSONObject(j)
                        val name = relatedKnowledge.optString("name")
                        sb.append(name)
                        // Semicolons go only between names and never after the last one.
                        if (j != relatedKnowledges.length() - 1) sb.append("；")
                    }
                    sb.append("\n")
                }
                // Trimming removes the final group's newline. For example, groups "1" with names a
                // and b and "2" with name c give
                // "第&nbsp;1&nbsp;题：&nbsp;&nbsp;a；b\n第&nbsp;2&nbsp;题：&nbsp;&nbsp;c".
                var result = sb.toString().trim { it <= ' ' }
                // An empty JSON array still produces a row, with empty content.
                return AnalyzeAdapter.AnalyzeItem("知识点", result)
            } catch (e: JSONException) {
                return null
            }
        }
        return null
    }


    /**
     * 获取手写答案列表
     */
    private fun getImageAnswers(): ArrayList<AnalyzeAdapter.AnalyzeItem>? {
        val list = ArrayList<AnalyzeAdapter.AnalyzeItem>()
        // 获取 手写作答图片地址
        val imageAnswer = arguments!!.getString("imageAnswer") // json array
        if (imageAnswer != null) {
            try {
                val jsonArray = JSONArray(imageAnswer)
                for (i in 0 until jsonArray.length()) {
                    // 遍历 图片列表
                    if (jsonArray.length() == 1) {
                        list.add(AnalyzeAdapter.AnalyzeItem("我的答案", jsonArray.optString(i)))
                    } else {
                        list.add(AnalyzeAdapter.AnalyzeItem("我的答案 [ " + (i + 1) + " ] ", jsonArray.optString(i)))
                    }
                }
                // An empty array returns an empty list rather than null, which adds nothing to the
                // dialog.
                return list
            } catch (e: Exception) {
                // 不处理异常
            }
        }
        return null
    }

    /**
     * 答题分数
     */

    private fun getTopicScores(): AnalyzeAdapter.AnalyzeItem? {
        val topicScoreDTOs = arguments!!.getString("topicScoreDTOs")
        if (topicScoreDTOs != null) {
            try {
                val jsonArray = JSONArray(topicScoreDTOs)
                val sb = StringBuilder()
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.optJSONObject(i)
                    // For example, dispTitle "3", score "4" and standScore "5" give
                    // "第&nbsp;3&nbsp;题：&nbsp;&nbsp;4&nbsp;分&nbsp;/&nbsp;5&nbsp;分".
                    sb.append("第&nbsp;").append(jsonObject.optString("dispTitle"))
                        .append("&nbsp;题：&nbsp;&nbsp;").append(jsonObject.optString("score"))
                        .append("&nbsp;分&nbsp;/&nbsp;").append(jsonObject.optString("standScore"))
                        .append("&nbsp;分")
                    // <br/> goes only between entries, not after the last one.
                    if (jsonArray.length() != i + 1) sb.append("<br/>") // line break between topics
                }
                return AnalyzeAdapter.AnalyzeItem("我的得分", sb.toString())
            } catch (e: Exception) {
                // 不报错
            }
        }
        return null
    }

    /**
     * classScoreRate 班级得分率
     * 格式化，保留整数
     */
    private fun getClassScoreRate(): AnalyzeAdapter.AnalyzeItem? {
        // The "0" pattern keeps no fraction digits, and DecimalFormat rounds half-even by default.
        val df = DecimalFormat("0") // 保留整数
        var classScoreRate = arguments!!.getString("classScoreRate")
        if (classScoreRate != null) {
            // For example, "0.8734" becomes 87.34, which is shown as "87&nbsp;%".
            classScoreRate = df.format(classScoreRate.toFloat() * 100).toString() + "&nbsp;%"
            return AnalyzeAdapter.AnalyzeItem("班级得分率", classScoreRate)
        }
        return null
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Must run before any getter, since each one dereferences this field with !!.
        arguments = getArguments()
        val layout = inflater.inflate(R.layout.fragment_analyze, container, false)
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recycler =requireView().findViewById<RecyclerView>(ViewIds.analyzePager)
        recycler.layoutManager = LinearLayoutManager(requireContext())
        val list = ArrayList<AnalyzeAdapter.AnalyzeItem>()

        /*
         * 顺序：
         * 得分，班级得分率，我的答案，标准答案，答案解析，知识点
         */

        if (getTopicScores() == null) {
            // This is the single-question fallback, used when topicScoreDTOs is absent or
            // unparseable. It shows a row only when both score and standardScore are present.
            val score = arguments!!.getString("score")
            val standardScore = arguments!!.getString("standardScore")
            if (score != null && standardScore != null) {
                val content = ("第&nbsp;" + arguments!!.getString("disTitleNumber") + "&nbsp;题：&nbsp;&nbsp;"
                        + score + "&nbsp;分&nbsp;/&nbsp;" + standardScore
                        + "&nbsp;分")
                list.add(AnalyzeAdapter.AnalyzeItem("我的得分", content))
            }
        } else {
            // getTopicScores runs a second time here and parses the JSON again. The same
            // check-then-add pattern below repeats every getter.
            list.add(getTopicScores()!!)
        }
        if (getClassScoreRate() != null) {
            list.add(getClassScoreRate()!!)
        }
        if (getUserAnswer() != null) {
            list.add(getUserAnswer()!!)
        }
        if (getImageAnswers() != null) {
            list.addAll(getImageAnswers()!!)
        }
        if (getStandardAnswer() != null) {
            list.add(getStandardAnswer()!!)
        }
        if (getAnalysis() != null) {
            list.add(getAnalysis()!!)
        }
        if (getKnowledgePoints() != null) {
            list.add(getKnowledgePoints()!!)
        }


        // List order sets display order: scores, class rate, text answer, image answers, standard
        // answer, analysis, then knowledge points.
        val adapter = AnalyzeAdapter(list)
        recycler.setAdapter(adapter)
    }

    /**
     * Left empty, so skin changes do not restyle this dialog.
     */
    override fun applySkin(skin: SkinTinter.Skin) {
        // 无需处理
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
