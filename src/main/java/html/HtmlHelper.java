package html;

import android.text.Html;
import android.text.Spanned;

/**
 * HTML helpers.
 */
public class HtmlHelper {

    /**
     * Decodes the entities and tags of source, so "&Oslash; - Speed" gives "Ø - Speed".
     */
    public static Spanned fromHtml(String source) {
        return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
    }
}
