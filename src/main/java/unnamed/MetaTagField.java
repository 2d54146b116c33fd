/*
 * Text field that is rechecked on every caret move and turns red when its text is not a run of
 * meta tags. Each tag needs a name or http-equiv attribute followed by a content attribute. Empty
 * or blank text counts as valid. updateUI records the look-and-feel's foreground, which valid text
 * goes back to.
 */
package unnamed;

import java.awt.Color;
import java.util.StringTokenizer;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public final class MetaTagField extends TextFieldArea
        implements CaretListener {

    public MetaTagField(){
        super();
        addCaretListener(this);
    }

    /**
     * Runs again on each look-and-feel change, so the restored color follows the current UI.
     */
    public void updateUI() {
        super.updateUI();
        defaultForeground = getForeground();
    }

    public void caretUpdate(CaretEvent event) {
        setForeground(isValid(getText()) ?
            defaultForeground : Color.red);
    }

    // accepts a sequence of <meta name/http-equiv="..." content="..."> tags
    private static boolean isValid(String text) {
        text = text.trim();
        if (text.length() == 0) {
            return true;
        }

        try{
            String token;
            String param;
            boolean done = false;
            boolean correct = true;
            // Example: <meta name="a" content="b c"> is split at ">", the ">" is added back, and
            // whitespace splits it into <meta, name="a", content="b and c">. The join loop
            // rebuilds content="b c"> and finds the closing quote, so the text is valid.
            StringTokenizer ts1 = new StringTokenizer(text, ">");

            while (ts1.hasMoreTokens() && !done) {

                token = ts1.nextToken() + ">";
                StringTokenizer ts2 = new StringTokenizer(token);

                while (ts2.hasMoreTokens() && !done) {

                    token = ts2.nextToken();
                    if (!token.equals("<meta")) {
                        done = true; correct = false;
                        break;
                    }

                    // The attribute token needs two quotes and must begin exactly with name= or
                    // http-equiv=. For name=a there is no quote, so substring(0, -1) throws and
                    // the catch returns false.
                    token = ts2.nextToken();
                    int s1 = token.indexOf("\"");
                    int s2 = token.indexOf("\"", s1 + 1);
                    param = token.substring(0, s1);
                    if (!((param.equals("name=") && s1>-1 && s2>-1)
                        || (param.equals("http-equiv=") && s1>-1 && s2>-1))) {
                        done = true; correct = false;
                    }

                    token = ts2.nextToken();
                    s1 = token.indexOf("\"");
                    // A content token with no quote makes the text invalid.
                    if (s1 == -1) {
                        done = true; correct = false;
                        break;
                    }

                    // the content value may contain spaces, so join tokens until the closing quote
                    s2 = token.indexOf("\">", s1 + 1);
                    while (ts2.hasMoreTokens() && s2==-1) {
                        String part = ts2.nextToken();
                        if (part.equals("<meta")) {
                            done = true; correct = false;
                        }
                        token += " " + part;
                        s2 = token.indexOf("\">", s1 + 1);
                    }

                    param = token.substring(0, s1);
                    if (!param.equals("content=") || s2==-1) {
                        done = true; correct = false;
                    }
                }
            }
            return correct;
        } catch (Exception ex){
            return false;
        }
    }

    private Color defaultForeground;
}
