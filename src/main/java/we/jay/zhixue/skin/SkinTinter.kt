/*
 * Applies one skin color to assorted Material and third-party widgets. Each tint method reads
 * skin.color at call time and returns this so calls can be chained. setSkin only swaps the
 * reference, so widgets tinted earlier keep their old color until they are tinted again.
 */
package we.jay.zhixue.skin

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.LayerDrawable
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import com.github.clans.fab.FloatingActionButton
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import we.jay.zhixue.R

class SkinTinter(@JvmField var skin: Skin) {
    class Skin {
        @JvmField
        var color: Int = 0
    }

    fun setSkin(skin: Skin) {
        this.skin = skin
    }

    fun tintSeekBar(seekBar: AppCompatSeekBar): SkinTinter {
        // Throws if the progress drawable is not a LayerDrawable; SRC_ATOP recolors the progress
        // layer and the thumb while keeping their shapes.
        val drawable = seekBar.progressDrawable as LayerDrawable
        val progressDrawable = drawable.findDrawableByLayerId(android.R.id.progress)
        progressDrawable.colorFilter = PorterDuffColorFilter(skin.color, PorterDuff.Mode.SRC_ATOP)
        drawable.setDrawableByLayerId(android.R.id.progress, progressDrawable)
        seekBar.setProgressDrawable(drawable)
        seekBar.thumb.setColorFilter(skin.color, PorterDuff.Mode.SRC_ATOP)
        return this
    }

    fun tintFab(fabBtn: FloatingActionButton): SkinTinter {
        // Normal and pressed states use the same color, so pressing shows no color change.
        fabBtn.setColorNormal(skin.color)
        fabBtn.setColorPressed(skin.color)
        return this
    }

    fun tintButton(button: MaterialButton): SkinTinter {
        button.setBackgroundTintList(ColorStateList.valueOf(skin.color))
        return this
    }

    fun tintMaterialFab(fab: com.google.android.material.floatingactionbutton.FloatingActionButton): SkinTinter {
        fab.setBackgroundTintList(ColorStateList.valueOf(skin.color))
        return this
    }

    fun tintSnackbar(bar: Snackbar): SkinTinter {
        bar.setActionTextColor(skin.color)
        return this
    }

    fun tintTextInput(layout: TextInputLayout): SkinTinter {
        layout.setBoxStrokeColor(skin.color)
        // The hint keeps the fixed defaultTextColor whatever the skin; the highlight, used for
        // text selection, is set only when the layout has an edit text.
        layout.setDefaultHintTextColor(ColorStateList.valueOf(
                ContextCompat.getColor(layout.context, R.color.defaultTextColor)))
        layout.editText?.highlightColor = skin.color
        return this
    }

    fun tintProgressBar(progressBar: MaterialProgressBar): SkinTinter {
        progressBar.setSupportIndeterminateTintList(ColorStateList.valueOf(skin.color))
        return this
    }
}
