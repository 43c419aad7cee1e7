package we.jay.zhixue.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The shadow strip under a screen's bar: a grey fading to transparent, top to bottom.
 */
public final class ShadowView extends View {
    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x40000000, 0x00000000}));
    }
}
