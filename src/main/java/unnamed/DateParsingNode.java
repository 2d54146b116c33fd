/*
 * Wraps a DateParser made in the constructor: parse hands strings straight to it, and handle
 * forwards a config only when the parser is also a Handler.
 */
package unnamed;

import java.text.ParseException;
import java.util.Calendar;

public abstract class DateParsingNode extends Frame2
    implements Handler
{

    public DateParsingNode(String s)
    {
        super(s);
        parser = new DateParser();
    }

    public abstract ParserConfig getDefaults();

    public final Calendar parse(String s)
        throws ParseException
    {
        return parser.parseDate(s);
    }

    public final void handle(ParserConfig requestcontext)
    {
        // When the parser is not a Handler, nothing happens and getDefaults is not called.
        if(parser instanceof Handler)
        {
            ParserConfig component = getDefaults();
            if(requestcontext != null)
            {
                // Only a null from or to is filled, and on the caller's own object.
                if(requestcontext.from == null)
                    requestcontext.from = component.from;
                if(requestcontext.to == null)
                    requestcontext.to = component.to;
                ((Handler)parser).handle(requestcontext);
            } else
            {
                ((Handler)parser).handle(component);
            }
        }
    }

    private DateParser parser;
}
