package we.jay.zhixue.html;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.a.a.c.d.a.j;
import com.a.a.c.d.a.o;
import com.a.a.c_2;
import com.a.a.g.a.f;

final class HtmlImageGetter implements Html.ImageGetter {

    private Context context;

    private PlaceholderDrawable drawable;

    private com.a.a.g.e options = new com.a.a.g.e().c().a(j.a, new o(), true);

    private TextView textView;

    HtmlImageGetter(TextView textView, Context context) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public final Drawable getDrawable(String source) {
        // The placeholder is returned at once and filled in when the load finishes.
        final PlaceholderDrawable target = new PlaceholderDrawable();
        // Holds only the latest placeholder; each callback writes to its own captured target.
        this.drawable = target;
        c_2.b(this.context).a(source).a(this.options).a(new f() {

            @Override
            public final void a(Object obj) {
                // Any loaded result other than a BitmapDrawable throws ClassCastException here.
                Bitmap bitmap = ((BitmapDrawable) ((Drawable) obj)).getBitmap();
                target.bitmap = bitmap;
                // Bounds match the bitmap's pixel size, e.g. a 120x80 bitmap gets 0,0,120,80.
                target.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                HtmlImageGetter.this.textView.invalidate();
                // Re-setting the same text forces a fresh layout that picks up the new bounds;
                // invalidate alone only redraws.
                HtmlImageGetter.this.textView.setText(HtmlImageGetter.this.textView.getText());
            }
        });
        return this.drawable;
    }

    public final class PlaceholderDrawable extends BitmapDrawable {
        public Bitmap bitmap;

        PlaceholderDrawable() {
            // Built with no bitmap, so super.draw paints nothing and the loaded bitmap is drawn by
            // hand.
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
