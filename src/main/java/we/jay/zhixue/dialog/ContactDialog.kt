/*
 * Feedback dialog fragment offering two ways to get in touch. The positive button searches the
 * installed packages for one of two chat apps and opens a chat through a view intent. If neither
 * app is found, it shows a snackbar on the host, which is cast to MainActivity. The negative
 * button starts a mailto intent with the feedback title as subject and falls back to a notFind
 * snackbar if no app can take it. applySkin tints both buttons with the skin colour.
 */
package we.jay.zhixue.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import we.jay.zhixue.R
import we.jay.zhixue.ResourceIds
import we.jay.zhixue.activity.MainActivity
import we.jay.zhixue.skin.BaseFragment
import we.jay.zhixue.skin.BaseSkinActivity
import we.jay.zhixue.skin.SkinTinter

class ContactDialog : BaseFragment() {

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val context = requireContext()
		val builder = AlertDialog.Builder(context)
		builder.setTitle(R.string.mainInitFeedback)
			.setCancelable(true).setPositiveButton("QQ", DialogInterface.OnClickListener { _, _ ->
				openQQChat(this)
			}).setNegativeButton("邮箱", DialogInterface.OnClickListener { _, _ ->
				sendFeedbackEmail(this)
			}).create()
		val dialog = builder.create()
		return dialog
	}

	override fun applySkin(skin: SkinTinter.Skin) {
		val dialog = dialog as AlertDialog
		// Both buttons get the skin colour.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(skin.color)
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(skin.color)
	}

	companion object {

		/**
		 * The helpers live in the companion and take the fragment as a parameter to reach its
		 * context and start activities.
		 */
		private fun openQQChat(dialog: ContactDialog) {
			val packageManager = dialog.context!!.packageManager
			// Flags of 0 request basic package info; only packageName is read.
			val packageInfoList = packageManager.getInstalledPackages(0)
			if (packageInfoList != null) {
				for (pi in packageInfoList) {
					val packageName = pi.packageName
					// The first matching package starts the chat and returns, so the snackbar
					// below is skipped.
					if (packageName == "com.tencent.mobileqq" || packageName == "com.tencent.tim") {
						val dataUri = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=12345678&version=1")
						val intent = Intent(Intent.ACTION_VIEW, dataUri)
						dialog.startActivity(intent)
						return
					}
				}
			}
			// Reached when no listed package is installed; the cast throws if the host is not
			// MainActivity.
			val activity = dialog.activity as MainActivity
			activity.showSnackbar(
				activity.findViewById<FloatingActionButton>(ResourceIds.ViewIds.mainFab).rootView,
				dialog.getString(R.string.installQQ)
			)
		}

		private fun sendFeedbackEmail(dialog: ContactDialog) {
			try {
				// ACTION_SENDTO with a mailto URI limits handlers to mail apps, and startActivity
				// throws ActivityNotFoundException when there is none, which the catch turns into
				// a snackbar.
				val intent = Intent(Intent.ACTION_SENDTO)
				intent.data = Uri.parse("mailto:12345678@mail.example")
				intent.putExtra(Intent.EXTRA_SUBJECT, dialog.getString(R.string.mainInitFeedback))
				dialog.startActivity(intent)
			} catch (e: Exception) {
				(dialog.requireActivity() as BaseSkinActivity).showSnackbar(
					(dialog.requireActivity() as BaseSkinActivity).findViewById<FloatingActionButton>(ResourceIds.ViewIds.mainFab).rootView,
					dialog.getString(R.string.notFind)
				)
			}
		}
	}

}
