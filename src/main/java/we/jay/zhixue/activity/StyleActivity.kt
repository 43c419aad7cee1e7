/*
 * Lets the user pick the app's primary colour. A list of 14 named colours is built from resources
 * and shown in a RecyclerView through StyleAdapter, which also receives the activity. Clicks
 * reaching this activity open a ColorDialog whose callback is the activity itself. When a value
 * comes back, it is saved under the keyColorPrimary preference and the application is asked to
 * refresh its theme.
 */
package we.jay.zhixue.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import we.jay.zhixue.JayApplication
import we.jay.zhixue.R
import we.jay.zhixue.ResourceIds.ViewIds
import we.jay.zhixue.adapter.StyleAdapter
import we.jay.zhixue.callback.ValueCallback
import we.jay.zhixue.dialog.ColorDialog
import we.jay.zhixue.html.PrefsStore
import we.jay.zhixue.skin.BaseSkinActivity
import we.jay.zhixue.skin.SkinTinter

class StyleActivity : BaseSkinActivity(), View.OnClickListener, ValueCallback {

    /**
     * Resolves the colour resource to its colour value and the name resource to text, so the
     * adapter receives ready values.
     */
    private fun makeColorItem(color: Int, name: Int): StyleAdapter.StyleItem{
        return StyleAdapter.StyleItem(ContextCompat.getColor(this, color), getString(name))
    }

    override fun onSkinChanged(skin: SkinTinter.Skin) {
        skinTinter.tintMaterialFab(findViewById<FloatingActionButton>(ViewIds.styleFab))
    }

    /**
     * The chosen code is written to preferences first, then refreshTheme is called on the
     * application.
     */
    override fun onValueChanged(code: Int) {
        PrefsStore.putValue(this, getString(R.string.keyColorPrimary), code)
        (application as JayApplication).refreshTheme()
    }

    private fun exchangeColor(){
        val colorDialog = ColorDialog()
        // The callback is set before the dialog is shown so that a chosen value reaches
        // onValueChanged.
        colorDialog.callback = this
        replaceFragment(colorDialog)
    }

    /**
     * Every click routed to this listener opens the colour dialog, whatever view was clicked.
     */
    override fun onClick(v: View) {
        exchangeColor()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_style)
        setSupportActionBar(findViewById(ViewIds.styleBar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<RecyclerView>(ViewIds.stylePager).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIds.stylePager).adapter = StyleAdapter(ArrayList<StyleAdapter.StyleItem>().also {
            it.add(makeColorItem(R.color.mdRed, R.string.styleRed))
            it.add(makeColorItem(R.color.mdPink, R.string.stylePink))
            it.add(makeColorItem(R.color.mdGirl, R.string.styleGirl))
            it.add(makeColorItem(R.color.mdPurple, R.string.stylePurple))
            it.add(makeColorItem(R.color.mdDeepPurple, R.string.styleDeepPurple))
            it.add(makeColorItem(R.color.mdBlue, R.string.styleBlue))
            it.add(makeColorItem(R.color.mdCyan, R.string.styleCyan))
            it.add(makeColorItem(R.color.mdTeal, R.string.styleTeal))
            it.add(makeColorItem(R.color.mdGreen, R.string.styleGreen))
            it.add(makeColorItem(R.color.mdLightGreen, R.string.styleLightGreen))
            it.add(makeColorItem(R.color.mdOrange, R.string.styleOrange))
            it.add(makeColorItem(R.color.mdDeepOrange, R.string.styleDeepOrange))
            it.add(makeColorItem(R.color.mdBrown, R.string.styleBrown))
            it.add(makeColorItem(R.color.mdBlueGrey, R.string.styleGrey))
        }, this)
        findViewById<FloatingActionButton>(ViewIds.styleFab).setOnClickListener(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        onBackPressed()
        return true
    }
}
