/*
 * Base activity that paints its toolbar, status bar and registered views with the app-wide skin
 * color. onStart compares the hash of JayApplication.getSkin() with the last applied one and calls
 * setSkin when it differs. setSkin updates the shared SkinTinter and tints the bar or its
 * AppBarLayout and the status bar. It then calls the subclass's onSkinChanged and each registered
 * callback in registration order.
 */
package we.jay.zhixue.skin

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import we.jay.zhixue.JayApplication

abstract class BaseSkinActivity : AppCompatActivity() {

    private class SnackbarRunnable(private val view: View, private val text: String): Runnable {
        override fun run() {
            Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show()
        }
    }

    interface SkinUpdateCallback {
        fun applySkin(skin: SkinTinter.Skin)
    }

    /**
     * Starts at 0, so the first onStart normally applies the skin; Skin does not override
     * hashCode, so only a different Skin object, not a changed color on the same one, triggers a
     * reapply.
     */
    private var appliedSkinHash = 0
    private var toolbar: Toolbar? = null
    private val skinCallbacks = ArrayList<SkinUpdateCallback>()
    private var toolbarTinted = true
    private var statusBarTinted = true
    private var currentSkin = JayApplication.getSkin()
    @JvmField
    protected val skinTinter = SkinTinter(currentSkin)

    private fun tintStatusBar(newColor: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = newColor
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // inset the toolbar to accommodate the status bar
            val appBarLayout = (toolbar!!.parent as AppBarLayout)
            // getIdentifier returns 0 when the dimension is missing, which leaves the top padding
            // at 0.
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            var statusBarHeight = 0
            if (resourceId > 0) {
                statusBarHeight = resources.getDimensionPixelSize(resourceId)
            }
            appBarLayout.setPadding(0, statusBarHeight, 0, 0)
        }
    }

    @Suppress("unused")
    fun showSnackbar(view: View, showText: String) {
        // runOnUiThread lets callers on worker threads show a Snackbar safely on the main thread.
        runOnUiThread(SnackbarRunnable(view, showText))
    }

    abstract fun onSkinChanged(skin: SkinTinter.Skin)

    open fun findViewCached(id: Int): View? = findViewById(id)

    fun replaceFragment(fragment: androidx.fragment.app.DialogFragment) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // show commits this transaction, and the back-stack entry lets Back dismiss the dialog.
        fragmentTransaction.addToBackStack(null)
        fragment.show(fragmentTransaction, null)
    }

    fun addSkinCallback(callback: SkinUpdateCallback) {
        skinCallbacks.add(callback)
    }

    fun removeSkinCallback(callback: SkinUpdateCallback) {
        skinCallbacks.remove(callback)
    }

    /**
     * Final so every toolbar set through it is recorded for setSkin and tintStatusBar.
     */
    final override fun setSupportActionBar(toolbar: Toolbar?) {
        super.setSupportActionBar(toolbar)
        this.toolbar = toolbar
    }

    fun setSkin(skin: SkinTinter.Skin) {
        currentSkin = skin
        skinTinter.setSkin(skin)
        if (toolbarTinted) {
            toolbar?.let {
                if (it.parent is AppBarLayout) {
                    (it.parent as AppBarLayout).setBackgroundColor(skin.color)
                } else {
                    it.setBackgroundColor(skin.color)
                }
            }
        }
        if (statusBarTinted) tintStatusBar(skin.color)
        onSkinChanged(skin)
        for (callback in skinCallbacks) {
            callback.applySkin(skin)
        }
    }

    @SuppressLint("MissingSuperCall")
    public override fun onSaveInstanceState(outState: Bundle) {
        // instance state is deliberately not saved
    }

    public override fun onStart() {
        super.onStart()
        if (appliedSkinHash != JayApplication.getSkin().hashCode()) {
            setSkin(JayApplication.getSkin())
            appliedSkinHash = JayApplication.getSkin().hashCode()
        }
    }
}
