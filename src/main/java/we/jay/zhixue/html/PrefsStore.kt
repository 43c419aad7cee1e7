package we.jay.zhixue.html

import android.content.Context

/**
 * The app's SharedPreferences: each key holds an Int or a String.
 */
object PrefsStore {
    private fun prefs(context: Context) = context.getSharedPreferences("zhixue", Context.MODE_PRIVATE)

    /**
     * The stored Int when defValue is an Int, else the stored String.
     */
    @JvmStatic
    fun get(context: Context, key: String, defValue: Any): Any =
        if (defValue is Int) prefs(context).getInt(key, defValue)
        else prefs(context).getString(key, defValue.toString())!!

    @JvmStatic
    fun putValue(context: Context, key: String, value: Any) {
        val editor = prefs(context).edit()
        if (value is Int) editor.putInt(key, value) else editor.putString(key, value.toString())
        editor.apply()
    }

    @JvmStatic
    fun clearKey(context: Context, key: Int) {
        prefs(context).edit().remove(context.getString(key)).apply()
    }
}
