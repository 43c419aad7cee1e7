/*
 * Supplies drawables for images in HTML shown in a TextView, fetching each image source
 * asynchronously with Glide. getDrawable returns an empty placeholder at once. When Glide delivers
 * the image, its bitmap is stored on that placeholder, the bounds are set to the bitmap size, and
 * the TextView's text is re-set so the new size is laid out. Requests keep the source's own size,
 * downsampled and fit-centered.
 */
package we.jay.zhixue.html;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

final class HtmlImageGetter implements Html.ImageGetter {

    private Context context;

    private PlaceholderDrawable drawable;

    /**
     * SIZE_ORIGINAL asks Glide for the image at its source dimensions rather than sizing it to a
     * view.
     */
    private RequestOptions options = new RequestOptions().override(Target.SIZE_ORIGINAL).downsample(DownsampleStrategy.FIT_CENTER).transform(new FitCenter());

    private TextView textView;

    HtmlImageGetter(TextView textView, Context context) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public final Drawable getDrawable(String source) {
        final PlaceholderDrawable target = new PlaceholderDrawable();
        // Overwritten on every call, so the field only refers to the latest placeholder.
        this.drawable = target;
        Glide.with(this.context).load(source).apply(this.options).into(new CustomTarget<Drawable>() {

            @Override
            public final void onResourceReady(Drawable obj, Transition<? super Drawable> transition) {
                // Assumes Glide delivers a BitmapDrawable; any other Drawable type fails this cast
                // with a ClassCastException.
                Bitmap bitmap = ((BitmapDrawable) obj).getBitmap();
                target.bitmap = bitmap;
                // Until this runs the placeholder has empty bounds and takes no space in the text.
                target.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                HtmlImageGetter.this.textView.invalidate();
                // Setting the same text again makes the TextView re-measure its spans so the new
                // bounds are used; invalidate alone only redraws.
                HtmlImageGetter.this.textView.setText(HtmlImageGetter.this.textView.getText());
            }

            @Override
            public final void onLoadCleared(Drawable placeholder) {
            }
        });
        return this.drawable;
    }

    public final class PlaceholderDrawable extends BitmapDrawable {
        public Bitmap bitmap;

        PlaceholderDrawable() {
            // With no bitmap the superclass draws nothing; the loaded image is drawn from the
            // bitmap field instead.
            super((Resources) null, (Bitmap) null);
        }

        @Override
        public final void draw(Canvas canvas) {
            super.draw(canvas);
            if (this.bitmap != null) {
                canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, getPaint());
            }
        }
    }
}
