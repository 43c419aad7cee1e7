/*
 * Dialog in which the user builds a colour with red, green and blue seek bars, starting from the
 * current skin colour. Each bar move rebuilds color from all three bars and paints the preview
 * view with it. A click on the preview passes color to callback through ConfirmClickListener and
 * closes the dialog. applySkin tints the three bars.
 */
package we.jay.zhixue.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSeekBar;

import java.util.HashMap;

import we.jay.zhixue.JayApplication;
import we.jay.zhixue.R;
import we.jay.zhixue.ResourceIds;
import we.jay.zhixue.callback.ValueCallback;
import we.jay.zhixue.skin.BaseFragment;
import we.jay.zhixue.skin.SkinTinter;

public final class ColorDialog extends BaseFragment implements SeekBar.OnSeekBarChangeListener {
    private HashMap viewCache;
    /**
     * Packed ARGB colour; starts as the app's skin colour and is rebuilt from the bars on every
     * change.
     */
    private int color = JayApplication.getSkin().color;
    /**
     * Must be set before the preview is clicked, because ConfirmClickListener calls it without a
     * check.
     */
    public ValueCallback callback;

    /**
     * Static accessors used by ConfirmClickListener.
     */
    public static final ValueCallback getCallback(ColorDialog colorDialog) {
        return colorDialog.callback;
    }

    public static final int getColor(ColorDialog colorDialog) {
        return colorDialog.color;
    }

    @Override
    public final void clearViews() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public final void applySkin(SkinTinter.Skin skin) {
        SkinTinter tinter = this.skinTinter;
        Dialog dialog = this.getDialog();
        // Views are found through the dialog itself, so this runs only once the dialog exists.
        AppCompatSeekBar seekBar = (AppCompatSeekBar) dialog.findViewById(ResourceIds.ViewIds.selectorBlue);
        tinter = tinter.tintSeekBar(seekBar);
        dialog = this.getDialog();
        seekBar = (AppCompatSeekBar) dialog.findViewById(ResourceIds.ViewIds.selectorGreen);
        tinter = tinter.tintSeekBar(seekBar);
        dialog = this.getDialog();
        seekBar = (AppCompatSeekBar) dialog.findViewById(ResourceIds.ViewIds.selectorRed);
        tinter.tintSeekBar(seekBar);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.requireContext());
        View view = View.inflate(this.getContext(), R.layout.dialog_selector, null);
        view.findViewById(ResourceIds.ViewIds.selectorView).setBackgroundColor(this.color);
        // The seek bars start at the blue, green and red channels of the current colour
        AppCompatSeekBar seekBar = (AppCompatSeekBar) view.findViewById(ResourceIds.ViewIds.selectorBlue);
        // Each channel is shifted down and masked to 0..255: for 0xFF3366CC, blue is 0xCC (204),
        // green 0x66 (102) and red 0x33 (51).
        seekBar.setProgress(this.color >> 0 & 255);
        seekBar = (AppCompatSeekBar) view.findViewById(ResourceIds.ViewIds.selectorGreen);
        seekBar.setProgress(this.color >> 8 & 255);
        seekBar = (AppCompatSeekBar) view.findViewById(ResourceIds.ViewIds.selectorRed);
        seekBar.setProgress(this.color >> 16 & 255);
        ((AppCompatSeekBar) view.findViewById(ResourceIds.ViewIds.selectorBlue)).setOnSeekBarChangeListener(this);
        ((AppCompatSeekBar) view.findViewById(ResourceIds.ViewIds.selectorRed)).setOnSeekBarChangeListener(this);
        ((AppCompatSeekBar) view.findViewById(ResourceIds.ViewIds.selectorGreen)).setOnSeekBarChangeListener(this);
        // Clicking the preview, not a button, confirms the choice.
        view.findViewById(ResourceIds.ViewIds.selectorView).setOnClickListener(new ConfirmClickListener(this));
        return builder.setView(view).create();
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // All three bars are read rather than the progress argument alone, so the colour stays
        // whole whichever bar moved. Color.rgb makes it opaque: red 51, green 102 and blue 204
        // give 0xFF3366CC.
        Dialog dialog = this.getDialog();
        AppCompatSeekBar selector = (AppCompatSeekBar) dialog.findViewById(ResourceIds.ViewIds.selectorRed);
        int red = selector.getProgress();
        selector = (AppCompatSeekBar) dialog.findViewById(ResourceIds.ViewIds.selectorGreen);
        int green = selector.getProgress();
        selector = (AppCompatSeekBar) dialog.findViewById(ResourceIds.ViewIds.selectorBlue);
        this.color = Color.rgb(red, green, selector.getProgress());
        View selectorView = dialog.findViewById(ResourceIds.ViewIds.selectorView);
        selectorView.setBackgroundColor(this.color);
    }

    /**
     * Touch start and end need no handling, because the colour updates on each progress change.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops the cached views once the dialog's view is gone.
        this.clearViews();
    }
}
