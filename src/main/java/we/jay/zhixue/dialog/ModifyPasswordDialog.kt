/*
 * Password-change dialog that inflates a layout with old and new password fields and a modify
 * button. A click, or Done on the new-password keyboard, checks that both passwords are at least
 * six characters. It then disables the button and sends the encrypted login name and passwords. On
 * success the new password is saved to prefs, login info is reloaded, a snackbar shows on the main
 * screen and the dialog closes. On failure a snackbar shows inside the dialog and ButtonReenabler
 * turns the button back on.
 */
package we.jay.zhixue.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import we.jay.zhixue.JayApplication
import we.jay.zhixue.R
import we.jay.zhixue.ResourceIds.ViewIds
import we.jay.zhixue.activity.MainActivity
import we.jay.zhixue.callback.ResultCallback
import we.jay.zhixue.html.NetUtils
import we.jay.zhixue.html.PrefsStore
import we.jay.zhixue.prefs.AppPrefs
import we.jay.zhixue.prefs.Session
import we.jay.zhixue.skin.BaseFragment
import we.jay.zhixue.skin.SkinTinter

/**
 * 修改密码对话框
 */
class ModifyPasswordDialog:BaseFragment(), View.OnClickListener, TextView.OnEditorActionListener{
    private var cachedViews:HashMap<Any,Any>?=null

    override fun clearViews() {
        cachedViews?.clear()
    }

    override fun applySkin(skin: SkinTinter.Skin) {
        // Views are read from dialog, so skinning is only valid once the dialog has been created;
        // each tint call returns the tinter for chaining.
        skinTinter.tintTextInput(dialog!!.findViewById(ViewIds.modifyOldPwdLayout))
                .tintTextInput(dialog!!.findViewById(ViewIds.modifyNewPwdLayout))
                .tintButton(dialog!!.findViewById(ViewIds.modifyBtn))
    }


    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        // The layout is inflated with no parent because setView hands it to the AlertDialog, which
        // the InflateParams suppression covers.
        val contentView:View = View.inflate(context, R.layout.dialog_modify,null)
        //监听事件
        contentView.findViewById<MaterialButton>(ViewIds.modifyBtn).setOnClickListener(this)
        // Only the new-password field listens for the keyboard action, so Done on the old field
        // does not submit.
        contentView.findViewById<AppCompatEditText>(ViewIds.modifyNewPwdEdit).setOnEditorActionListener(this)
        val dialog:AlertDialog = builder.setTitle(R.string.menuModify).setView(contentView).create()
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun onClick(v: View) {
        dialog!!.apply {
            // Field values are read through the dialog, not the inflated view, so this runs only
            // while the dialog is present.
            val oldPwd = findViewById<AppCompatEditText>(ViewIds.modifyOldPwdEdit).editableText.toString()
            val newPwd = findViewById<AppCompatEditText>(ViewIds.modifyNewPwdEdit).editableText.toString()
            // The old password is checked first, so only one error shows at a time; for example a
            // five-character "abc12" gets focus and an error, and nothing is sent.
            if(oldPwd.length<6){
                findViewById<AppCompatEditText>(ViewIds.modifyOldPwdEdit).requestFocus()
                findViewById<AppCompatEditText>(ViewIds.modifyOldPwdEdit).error = getString(R.string.errorOldPwdEdit)
                return
            }
            if(newPwd.length<6){
                findViewById<AppCompatEditText>(ViewIds.modifyNewPwdEdit).requestFocus()
                findViewById<AppCompatEditText>(ViewIds.modifyNewPwdEdit).error = getString(R.string.errorNewPwdEdit)
                return
            }
            //禁用按钮
            v.isEnabled = false
            // Each value goes through NetUtils.encryptData, and the login name comes from Session
            // rather than from the form.
            val parameter = StringBuilder("&loginName=")
                    .append(NetUtils.encryptData(Session.getValue("loginName")))
                    .append("&newPWD=").append(NetUtils.encryptData(newPwd))
                    .append("&originPWD=").append(NetUtils.encryptData(oldPwd)).append("&description=encrypt")
            NetUtils.fetchAsync("https://www.zhixue.com/container/app/modifyOriginPWD?",parameter,object : ResultCallback{
                override fun onSuccess(response:NetUtils.ResponseReader) {
                    try {
                        // Any exception while reading the response goes to onError with its
                        // message, or with toString when the message is null.
                        response.readJson()
                        onModifySuccess(this@ModifyPasswordDialog,newPwd)
                    }catch (e:Exception){
                        onError(e.message ?: e.toString())
                    }
                }

                override fun onError(error: String) {
                    onModifyFailed(this@ModifyPasswordDialog,error)
                }
            })
        }
    }

    //按下回车键
    override fun onEditorAction(view: TextView?, id: Int, event: KeyEvent?): Boolean {
        // Only IME_ACTION_DONE submits, and returning false leaves the action unconsumed so
        // default handling still runs.
        if(EditorInfo.IME_ACTION_DONE == id){
            //执行按钮点击方法
            dialog!!.apply {
                findViewById<MaterialButton>(ViewIds.modifyBtn).run {
                    // performClick is called by reflection on the modify button, which reaches
                    // onClick with that button as v.
                    val method = javaClass.getMethod("performClick")
                    method.isAccessible = true
                    method.invoke(dialog!!.findViewById<MaterialButton>(ViewIds.modifyBtn))
                }
            }
        }
        return false
    }

    companion object {
        /**
         * 修改成功
         */
        @JvmStatic
        fun onModifySuccess(fragment:ModifyPasswordDialog,newPwd:String){
            // The cast requires the host to be MainActivity; any other host throws
            // ClassCastException.
            val mainActivity = fragment.activity as MainActivity
            // The new password replaces both the remembered password stored under this login id
            // and the login password. Login info is then reloaded from prefs so later logins use
            // it.
            PrefsStore.putValue(fragment.requireContext(),fragment.getString(R.string.keyRmbUser)+ JayApplication.getLoginInfo().id,newPwd)
            PrefsStore.putValue(fragment.requireContext(),fragment.getString(R.string.keyLoginPwd),newPwd)
            AppPrefs.loadLoginInfo(fragment.requireContext())
            // The snackbar is anchored to the main FAB's root view because this dialog is
            // dismissed right after.
            mainActivity.showSnackbar(mainActivity.findViewById<FloatingActionButton>(ViewIds.mainFab).rootView,fragment.getString(R.string.modifySuccess))
            fragment.dismiss()
        }

        /**
         * 修改失败
         */
        @JvmStatic
        fun onModifyFailed(fragment:ModifyPasswordDialog,msg:String){
            val mainActivity = fragment.activity as MainActivity
            // Failure keeps the dialog open, so the message is anchored inside its layout.
            mainActivity.showSnackbar(fragment.dialog!!.findViewById<LinearLayout>(ViewIds.modifyLayout),msg)
            // runOnUiThread runs the reenabler at once when called on the UI thread and otherwise
            // queues it there.
            mainActivity.runOnUiThread(ButtonReenabler(fragment))
        }
    }
}
