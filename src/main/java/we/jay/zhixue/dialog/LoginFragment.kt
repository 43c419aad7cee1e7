/*
 * Shows a login dialog with a user field and a password field, and signs the user in through an
 * asynchronous request. Once the user field has six or more characters, a password remembered for
 * that name is filled in. Pressing the button, or the keyboard's done action, checks both fields
 * and disables the button. It then sends the name and the encrypted password. On success the
 * session is loaded, the credentials and display name are stored, the activity refreshes the shown
 * name and the dialog closes. On failure a snackbar shows the error and the button is enabled
 * again.
 */
package we.jay.zhixue.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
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
 * Serves as the click listener for the login button and the editor-action listener for the
 * password field, so both ways of submitting end in onClick.
 */
class LoginFragment : BaseFragment(), View.OnClickListener, TextView.OnEditorActionListener {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        val dialogLayout = View.inflate(context, R.layout.dialog_login, null)
        dialogLayout.findViewById<MaterialButton>(ViewIds.loginBtn).setOnClickListener(this)
        dialogLayout.findViewById<AppCompatEditText>(ViewIds.loginUserEdit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Lookup starts only at the length onClick requires: typing a fifth character does
                // nothing, while the sixth and every later edit query the store again.
                if (s.length >= 6) {
                    // A remembered password is stored under this key for each user
                    val userId: String = getString(R.string.keyRmbUser) + s.toString()
                    val pwd = AppPrefs.getString(requireContext(), userId)
                    if (pwd.isNotEmpty()) {
                        dialogLayout.findViewById<AppCompatEditText>(ViewIds.loginPwdEdit).setText(pwd)
                        dialogLayout.findViewById<AppCompatEditText>(ViewIds.loginPwdEdit).requestFocus()
                        dialogLayout.findViewById<AppCompatEditText>(ViewIds.loginPwdEdit).setSelection(pwd.length)
                    } else {
                        // In this branch pwd is empty, so the password field is cleared rather
                        // than keeping a value filled in for an earlier name.
                        dialogLayout.findViewById<AppCompatEditText>(ViewIds.loginPwdEdit).setText(pwd)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        dialogLayout.findViewById<AppCompatEditText>(ViewIds.loginPwdEdit).setOnEditorActionListener(this)
        // The dialog has only a title and the custom layout, with no built-in buttons, so the
        // layout's login button is the way to submit.
        return builder.setTitle(R.string.defaultName).setView(dialogLayout).create()
    }

    override fun applySkin(skin: SkinTinter.Skin) {
        // Views are found through dialog, so this needs the dialog to exist already; each tint
        // call returns the tinter, which lets the calls chain.
        skinTinter.tintTextInput(dialog!!.findViewById<TextInputLayout>(ViewIds.loginUserLayout)).tintTextInput(dialog!!.findViewById<TextInputLayout>(ViewIds.loginPwdLayout)).tintButton(dialog!!.findViewById<MaterialButton>(ViewIds.loginBtn))
    }

    override fun onClick(v: View) {
        val dialog = dialog!!
        val loginUser = dialog.findViewById<AppCompatEditText>(ViewIds.loginUserEdit).editableText.toString()
        val loginPwd = dialog.findViewById<AppCompatEditText>(ViewIds.loginPwdEdit).editableText.toString()

        // Each field needs at least six characters; the first field that fails gets focus and an
        // inline error, and no request is sent.
        if (loginUser.length < 6) {
            dialog.findViewById<AppCompatEditText>(ViewIds.loginUserEdit).requestFocus()
            dialog.findViewById<AppCompatEditText>(ViewIds.loginUserEdit).error = getString(R.string.errorUserEdit)
            return
        }

        if (loginPwd.length < 6) {
            dialog.findViewById<AppCompatEditText>(ViewIds.loginPwdEdit).requestFocus()
            dialog.findViewById<AppCompatEditText>(ViewIds.loginPwdEdit).error = getString(R.string.errorPwdEdit)
            return
        }

        // Keeps the button from sending duplicate requests while one is pending; only onError
        // enables it again, because success dismisses the dialog.
        v.isEnabled = false
        // The form body begins with an ampersand and carries the password after NetUtils encrypts
        // it, with a description field marking password as encrypted.
        NetUtils.fetchAsync("https://www.zhixue.com/container/app/login?",
            StringBuilder()
                .append("&loginName=").append(loginUser)
                .append("&password=").append(NetUtils.encryptData(loginPwd))
                .append("&description={'encrypt':['password']}"),
            object : ResultCallback {
                override fun onError(error: String) {
                    (activity as MainActivity).showSnackbar(this@LoginFragment.dialog!!.findViewById<LinearLayout>(ViewIds.loginLayout), error)
                    (activity as MainActivity).runOnUiThread { this@LoginFragment.dialog!!.findViewById<MaterialButton>(ViewIds.loginBtn).isEnabled = true }
                }

                override fun onSuccess(reader: NetUtils.ResponseReader) {
                    try {
                        // The session is loaded first because the stored display name is read from
                        // it; any exception in this block, including one from reading JSON, is
                        // passed to onError.
                        Session.loadSession(reader.readJson())
                        val context = requireContext()
                        val userName = Session.getValue("name")
                        PrefsStore.putValue(context, getString(R.string.keyLoginId), loginUser)
                        PrefsStore.putValue(context, getString(R.string.keyLoginPwd), loginPwd)
                        PrefsStore.putValue(context, getString(R.string.keyLoginName), userName)
                        // Stores the password under the per-user key that afterTextChanged reads,
                        // so typing this name later fills it in again.
                        PrefsStore.putValue(context, getString(R.string.keyRmbUser) + loginUser, loginPwd)
                        // Runs only after every value is written, so the reloaded login info and
                        // the refreshed name reflect this login.
                        AppPrefs.loadLoginInfo(context)
                        (activity as MainActivity).refreshUserName()
                        dismiss()
                    } catch (e: Exception) {
                        onError(e.message ?: e.toString())
                    }
                }
            })
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // The IME "done" action submits the form as if the login button were pressed
        if (actionId == EditorInfo.IME_ACTION_DONE) dialog!!.findViewById<MaterialButton>(ViewIds.loginBtn).javaClass.getMethod("performClick").run {
            isAccessible = true
            invoke(dialog!!.findViewById<MaterialButton>(ViewIds.loginBtn))
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false
    }
}
