/*
 * Reads stored preferences into the shared login info and a skin color, with keys and defaults
 * taken from string and color resources. Every read goes through PrefsStore.get and is cast to
 * String or Int, so a value stored under a different type makes the cast throw.
 */
package we.jay.zhixue.prefs

import android.content.Context
import androidx.core.content.ContextCompat
import we.jay.zhixue.JayApplication
import we.jay.zhixue.R
import we.jay.zhixue.html.PrefsStore
import we.jay.zhixue.skin.SkinTinter

object AppPrefs {
    /**
     * The key parameter is a resource id; it is resolved to the real preference name before the
     * lookup.
     */
    private fun getStringOrDefault(context: Context, key: Int, defResId: Int): String = run {
        val key = context.getString(key)
        val defValue = context.getString(defResId)
        PrefsStore.get(context, key, defValue) as String
    }

    fun getString(context: Context, key: String): String = run {
        val defValue = context.getString(R.string.defaultNull)
        PrefsStore.get(context, key, defValue) as String
    }

    @JvmStatic
    fun loadLoginInfo(context: Context) {
        JayApplication.getLoginInfo().name = getStringOrDefault(context, R.string.keyLoginName, R.string.defaultName)
        JayApplication.getLoginInfo().id = getStringOrDefault(context, R.string.keyLoginId, R.string.defaultNull)
        JayApplication.getLoginInfo().password = getStringOrDefault(context, R.string.keyLoginPwd, R.string.defaultNull)
        JayApplication.getLoginInfo().number = PrefsStore.get(context,
                context.getString(R.string.keyLoginNumber), defValue = 0) as Int
        JayApplication.getLoginInfo().reportType = getStringOrDefault(context, R.string.keyReportType, R.string.defaultType)
    }

    /**
     * The color defaults to the mdIndigo resource and is written straight into the given skin
     * object.
     */
    fun loadSkinColor(skin: SkinTinter.Skin, context: Context) {
        skin.color = PrefsStore.get(context,
                context.getString(R.string.keyColorPrimary),
                ContextCompat.getColor(context, R.color.mdIndigo)) as Int
    }
}
