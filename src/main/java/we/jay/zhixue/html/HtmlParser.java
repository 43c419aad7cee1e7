/*
 * The given TagSoup parser is fed the HTML string with this object as its SAX content handler. The
 * element and text callbacks append, in document order, to one SpannableStringBuilder, which parse
 * returns once the whole string is read. Tags other than the four handled add nothing themselves,
 * but their text still arrives through characters.
 */
package we.jay.zhixue.html;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.io.IOException;
import java.io.StringReader;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Turns HTML into a Spanned with the given TagSoup parser: text with its white space folded,
 * br as a line break, p and div as paragraph breaks, and img as an image from the ImageGetter.
 */
final class HtmlParser extends DefaultHandler {
    private final String data;
    private final Html.ImageGetter imageGetter;
    private final Parser parser;
    private final SpannableStringBuilder text = new SpannableStringBuilder();

    HtmlParser(String data, Html.ImageGetter imageGetter, Parser parser) {
        this.data = data;
        this.imageGetter = imageGetter;
        this.parser = parser;
    }

    /**
     * SAX and IO failures come back as unchecked RuntimeExceptions. The builder itself is
     * returned, and a second call appends the document to it again.
     */
    Spanned parse() {
        parser.setContentHandler(this);
        try {
            parser.parse(new InputSource(new StringReader(data)));
        } catch (IOException | SAXException e) {
            throw new RuntimeException(e);
        }
        return text;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (localName.equalsIgnoreCase("br")) {
            text.append('\n');
        } else if (localName.equalsIgnoreCase("p") || localName.equalsIgnoreCase("div")) {
            paragraphBreak();
        } else if (localName.equalsIgnoreCase("img")) {
            String source = attributes.getValue("src");
            Drawable drawable = imageGetter.getDrawable(source);
            int start = text.length();
            // U+FFFC is the object replacement character; the ImageSpan covers exactly this one
            // char, so the image stands where the tag was.
            text.append('\uFFFC');
            text.setSpan(new ImageSpan(drawable, source), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (localName.equalsIgnoreCase("p") || localName.equalsIgnoreCase("div")) {
            paragraphBreak();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // A space, tab, CR or LF is dropped at the start or after a space or line break, and
        // otherwise becomes one space, so "a \n\tb" yields "a b".
        for (int i = start; i < start + length; i++) {
            char c = ch[i];
            if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
                int len = text.length();
                if (len == 0 || text.charAt(len - 1) == ' ' || text.charAt(len - 1) == '\n') {
                    continue;
                }
                c = ' ';
            }
            text.append(c);
        }
    }

    // Ends the text with one blank line, unless it is empty or already ends so.
    private void paragraphBreak() {
        int len = text.length();
        // Nested p and div tags, and a closing tag followed by an opening one, all call here;
        // returning when two line breaks already end the text stops breaks from stacking.
        if (len == 0 || (len >= 2 && text.charAt(len - 1) == '\n' && text.charAt(len - 2) == '\n')) {
            return;
        }
        // After a br the text ends in one line break, so one more completes the blank line.
        text.append(text.charAt(len - 1) == '\n' ? "\n" : "\n\n");
    }
}
