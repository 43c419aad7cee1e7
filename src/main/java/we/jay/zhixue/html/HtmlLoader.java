/*
 * Converts an HTML string into a Spanned for a TextView, parsing it with a TagSoup parser that
 * uses one shared HTMLSchema. Images resolve through an HtmlImageGetter bound to the given view.
 * Checked errors from setting the schema property are rethrown unchecked.
 */
package we.jay.zhixue.html;

import android.content.Context;
import android.text.Spanned;
import android.widget.TextView;

import org.ccil.cowan.tagsoup.HTMLSchema;
import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public final class HtmlLoader {
    public static Spanned fromHtml(String data, TextView textView, Context context) {
        Parser parser = new Parser();
        try {
            parser.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema", SchemaHolder.schema);
        } catch (SAXNotRecognizedException e) {
            throw new RuntimeException(e);
        } catch (SAXNotSupportedException e) {
            throw new RuntimeException(e);
        }
        return new HtmlParser(data, new HtmlImageGetter(textView, context), parser).parse();
    }

    /**
     * The schema is built when this nested class is first used and is then reused by every parse.
     */
    static final class SchemaHolder {

        private static final HTMLSchema schema = new HTMLSchema();
    }
}
