/*
 * Describes one link whose kind, chosen by linkType, is a page by key or by id, a URL, a mail
 * address or form-driven popups. Its settings come either from the constructors with fixed
 * defaults or from a DataInput record whose leading token picks the field layout. While an archive
 * is read, the page key is remapped through importedPages. toCxLinkScript turns the settings into
 * a JavaScript cxLink call and toHtmlAnchor into an opening a tag, and isPopup decides when the
 * script collapses to type -1. copy, equals and the stream reader cover the same field set, so a
 * new field needs handling in each.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class Link implements IntConstants {

    /**
     * Selects which fields are used: 1 is a page by ref, 7 a page by pageId, 2 a URL and 3 a mail
     * address, and toCxLinkScript builds 4 to 6 from the form key. isActive treats 0 and 8 as
     * inactive. toString indexes MenuStrings.values with it, so it must stay a valid index there.
     */
    public byte linkType;
    /**
     * Set from asPopup by the typed constructors and read first from every stream record.
     */
    public boolean linkFlag;

    // When this flag is set, the external link should force the destination
    // window/popup to be resizable.
    public boolean externalResizable;

    // When this flag is set, the internal link should force the
    // destination window to be resizable.
    public boolean internalResizable;

    /**
     * In the -1 and -2 stream layouts it comes from a boolean, true giving 0 and false giving 1;
     * the -3 and -4 layouts read it as a byte.
     */
    public byte mode;

    // Popup window sizes, used only when the target frame is "_blank".
    public int externalWidth;
    public int externalHeight;
    public int internalWidth;
    public int internalHeight;

    /**
     * For type 1, its dataId names the page; the stream constructor may rewrite dataId through
     * importedPages.
     */
    public ImageKey ref;
    /**
     * Read only in the -3 and -4 layouts; other layouts leave new ImageKey(false).
     */
    public ImageKey secondaryRef;

    // Page anchor name string, optional
    public String anchor;

    // Target frame name, "_self"/"_blank" are special, and optional
    public String frameName;

    /**
     * For type 2, url and target become the href and target. The URL constructor with asPopup true
     * writes fullUrl and fullTarget instead and leaves these at their defaults.
     */
    public String url;
    public String target;
    public String popupName;
    public String fullUrl;
    public String fullTarget;

    /**
     * Mail fields; empty ones are left out of the generated query string.
     */
    public String mailTo;
    public String mailSubject;
    public String mailCc;
    public String mailBcc;
    public String mailBody;

    public String extraA;
    public String extraB;

    /**
     * In the -1 and -2 layouts, name starts as a copy of rawName; only -3 and -4 read it
     * separately.
     */
    public String rawName;
    public String name;

    public String label;

    // Id of the destination page site node
    public long pageId;

    /**
     * While ArchiveImporter reads an archive: the new ids of its pages by their old ones, so that
     * a link read names the imported page it named. Null otherwise.
     */
    static Hashtable importedPages;

    public Link() {
        linkFlag = false;
        linkType = 0;

        ref = new ImageKey(false);

        anchor = "";

        url = "http://";
        target = "";
        popupName = "";
        fullUrl = url;
        fullTarget = target;

        mailTo = "";
        mailSubject = "";
        mailCc = "";
        mailBcc = "";
        mailBody = "";

        mode = 0;

        extraA = "";
        extraB = "";
        rawName = "";
        name = "";

        secondaryRef = new ImageKey(false);

        pageId = 0;

        externalResizable = false;
        externalWidth = 300;
        externalHeight = 300;

        label = "";

        frameName = "";
        internalResizable = false;
        internalWidth = 300;
        internalHeight = 300;
    }

    public Link(ImageKey _ref, boolean asPopup) {
        this();
        this.linkFlag = asPopup;
        this.linkType = 1;
        // Keeps _ref.copy() rather than the caller's key.
        this.ref = _ref.copy();
    }

    /**
     * Type 7 names the page by its id instead of by key, and ref keeps its default.
     */
    public Link(long pageId, boolean asPopup) {
        this();
        this.linkFlag = asPopup;
        this.linkType = 7;
        this.pageId = pageId;
    }

    public Link(String _url, String _target, boolean asPopup) {
        this();
        this.linkFlag = asPopup;
        this.linkType = asPopup ? (byte) 4 : (byte) 2;

        if (asPopup) {
            fullUrl = _url;
            fullTarget = _target;
        }
        else {
            url = _url;
            target = _target;
        }
    }

    // Generates a JavaScript cxLink constructor call for this link.
    public final String toCxLinkScript(Project project, RecordList records, ImageKey key, Codec codec, boolean inFrames, boolean isPrevNext) {

        // link is the type written into the call. Type 7 is written as 2, but the switch below
        // uses linkType, so type 7 still gets its own arguments.
        byte link = linkType;

        if (link == 7) {
            link = 2;
        }

        boolean isExtended = isPopup();

        // Inside frames, any link that isPopup accepts becomes type -1 and keeps all seven
        // arguments as ''.
        if (isExtended && inFrames) {
            link = -1;
        }

        StringBuffer script = new StringBuffer(
            new StringBuffer("new cxLink(").append(link).append(",").toString()
        );

        // Each argument defaults to the JavaScript empty string '', so the call always has the
        // type plus seven arguments, for example new cxLink(-1,'','','','','','','').
        String reference = "''";
        String frame = "''";
        String resizable = "''";
        String popup = "''";
        String width = "''";
        String height = "''";
        String popupPageRef = "''";

        if (!isExtended || !inFrames) {

            SelectionEvent rec;
            String s,s2;
            StringBuffer m;

            switch(linkType) {

                case 1:
                    // If no page has ref.dataId, every argument stays ''.
                    rec = project.getPageById(ref.dataId);

                    if (rec != null) {

                        s = "";

                        if (anchor.length() > 0) {
                            s = new StringBuffer("#").append(anchor).toString();
                        }

                        reference = new StringBuffer("'")
                                   .append(codec.formatText((String) null))
                                   .append(rec.getPath(project, true, isPrevNext))
                                   .append(s)
                                   .append("'").toString();

                        // An empty frameName targets '_self'. The popup name, sizes and resizable
                        // flag are filled only when frameName is "_blank".
                        if (frameName.length() == 0) {
                            frame = new StringBuffer("'")
                                      .append("_self")
                                      .append("'").toString();
                        }
                        else {
                            frame = new StringBuffer("'")
                                       .append(frameName)
                                       .append("'").toString();
                        }

                        if (frameName.equals("_blank")) {
                            resizable = new StringBuffer().append(internalResizable).toString();
                            // The popup name is the destination page's TITLE passed through
                            // ObjectUpdater.toIdentifier and wrapped in quotes.
                            popup = new StringBuffer("'").append(ObjectUpdater.toIdentifier(rec.pageComponent.record.getString(TITLE))).append("'").toString();
                            width = new StringBuffer().append(internalWidth).toString();
                            height = new StringBuffer().append(internalHeight).toString();
                        }
                    }

                    break;

                case 7:
                    reference = new StringBuffer("'")
                                    .append(codec.formatText((String) null))
                                    .append(project.getPathString(pageId))
                                    .append("'").toString();

                    // Type 7 always opens in '_blank', but unlike types 1 and 2 it passes no popup
                    // name or size.
                    frame = "'_blank'";

                    break;

                case 2:
                    reference = new StringBuffer("'")
                                    .append(url)
                                    .append("'").toString();

                    frame = new StringBuffer("'")
                                .append(target)
                                .append("'").toString();

                    if (target.equals("_blank")) {
                        resizable = new StringBuffer().append(externalResizable).toString();
                        popup = new StringBuffer("'").append(popupName.length() == 0 ? "popup" : popupName).append("'").toString();
                        width = new StringBuffer().append(externalWidth).toString();
                        height = new StringBuffer().append(externalHeight).toString();
                    }

                    break;

                case 3:
                    // Each non-empty field is escaped and joined with '?' before the first and '&'
                    // after. So subject "Hi" and cc "c" give 'mailto:to?subject=Hi&cc=c' (values
                    // shown before escaping), while the frame and popup arguments stay ''.
                    m = new StringBuffer("'mailto:");
                    m.append(SiteExporter.escapeText(mailTo));

                    char delim = '?';

                    if (mailSubject.length() > 0) {
                        m.append(delim).append("subject=").append(SiteExporter.escapeText(mailSubject));
                        delim = '&';
                    }

                    if (mailCc.length() > 0) {
                        m.append(delim).append("cc=").append(SiteExporter.escapeText(mailCc));
                        delim = '&';
                    }

                    if (mailBcc.length() > 0) {
                        m.append(delim).append("bcc=").append(SiteExporter.escapeText(mailBcc));
                        delim = '&';
                    }

                    if (mailBody.length() > 0) {
                        m.append(delim).append("body=").append(SiteExporter.escapeText(mailBody));
                    }

                    m.append("'");

                    reference = m.toString();

                    break;

                // Type 5 only names the form as 'form_' plus key.toKey(); the other arguments stay
                // ''.
                case 5:
                    reference = new StringBuffer("'form_").append(key.toKey()).append("'").toString();
                    break;

                case 4:
                case 6:

                    // store reference
                    reference = new StringBuffer("'form_").append(key.toKey()).append("'").toString();

                    // build param strings
                    RecordList formList = records.childrenOf(key, true, true);

                    // array collects the records that get an entry: children of key from
                    // records.childrenOf(key, true, true) for which IconSet.isWhitespace(type)
                    // holds. Type 12 records are held back per GROUP_NAME in groups, so each group
                    // adds only one.
                    RecordList array = new RecordList(formList.size);
                    // Groups are added after all other records, in Hashtable enumeration order
                    // rather than form order.
                    Hashtable groups = new Hashtable();
                    Record check;
                    byte type;
                    ImageKey radioKey;

                    for (int i = 0; i < formList.size; i++) {
                        check = formList.get(i);
                        type = check.type();

                        if (IconSet.isWhitespace(type)) {

                            // radio buttons are collected per group
                            if (type == 12) {
                                String groupName = check.getString(GROUP_NAME);
                                RecordList group;

                                if (groups.containsKey(groupName)) {
                                    group = (RecordList) groups.get(groupName);
                                 }
                                else {
                                    group = new RecordList(5);
                                    groups.put(groupName, group);
                                }

                                group.add(check);
                            }
                            else {
                                array.add(check);
                            }
                        }
                    }

                    if (groups.size() > 0) {
                        RecordList rl;
                        Record radio;

                        // one entry per group: the first radio with a target, else the first radio
                        for (Enumeration e = groups.keys(); e.hasMoreElements();) {
                            rl = (RecordList) groups.get(e.nextElement());
                            // Sorting first makes the chosen radio the first one, in
                            // RecordList.sort order, with a non-empty TARGET_KEY, or else the
                            // first of the group.
                            rl.sort();

                            radio = null;

                            for (int i = 0; i < rl.size && radio == null; i++) {
                                check = rl.get(i);
                                radioKey = check.getKey(TARGET_KEY);

                                if (!radioKey.isEmpty()) {
                                    radio = check;
                                }
                            }

                            if (radio == null) {
                                radio = rl.get(0);
                            }

                            array.add(radio);
                        }
                    }

                    // Five parallel JavaScript arrays get one element per record in array, at the
                    // same position in each.
                    frame = "new Array(";
                    resizable = "new Array(";
                    popup = "new Array(";
                    width = "new Array(";
                    height = "new Array(";

                    Record p;

                    if (array.size > 0) {
                        for (int i = 0; i < array.size; i++) {

                            check = array.get(i);
                            type = check.type();

                            // Frame entries name the control: 'radio_' plus the group name for
                            // type 12, 'chk_' plus the item key for type 13, and the bare item key
                            // otherwise.
                            switch (type) {
                                case 12:
                                    s = "radio_";
                                    s2 = check.getString(GROUP_NAME);
                                    break;

                                case 13:
                                    s = "chk_";
                                    s2 = check.getKey(ITEM_KEY).toKey();
                                    break;

                                default:
                                    s = "";
                                    s2 = check.getKey(ITEM_KEY).toKey();
                                    break;
                            }

                            frame = new StringBuffer(
                                    new StringBuffer(frame).append("'").append(s).append(s2).append("'").toString()
                            ).toString();

                            resizable = new StringBuffer(resizable).append(check.getBoolean(RESIZABLE)).toString();

                            radioKey = check.getKey(TARGET_KEY);
                            popup = new StringBuffer(popup).append("'").append(radioKey.toKey()).append("'").toString();

                            // Popup sizes come from the record that TARGET_KEY points to; if
                            // records has none, both get 0.
                            p = records.find(radioKey);

                            if (p != null) {
                                width = new StringBuffer(width).append(p.getInt(POPUP_WIDTH)).toString();
                                height = new StringBuffer(height).append(p.getInt(POPUP_HEIGHT)).toString();
                            }
                            else {
                                width = new StringBuffer(width).append("0").toString();
                                height = new StringBuffer(height).append("0").toString();
                            }

                            // The last element closes each array, and width and height first get
                            // an extra -1 element. Example: a type 13 control keyed k with no
                            // target record, then radio group g targeting a 200 by 100 record,
                            // give frame new Array('chk_k','radio_g'), width new Array(0,200,-1)
                            // and height new Array(0,100,-1).
                            if (i < array.size - 1) {
                                frame = new StringBuffer(frame).append(",").toString();
                                resizable = new StringBuffer(resizable).append(",").toString();
                                popup = new StringBuffer(popup).append(",").toString();
                                width = new StringBuffer(width).append(",").toString();
                                height = new StringBuffer(height).append(",").toString();
                            }
                            else {
                                frame = new StringBuffer(frame).append(")").toString();
                                resizable = new StringBuffer(resizable).append(")").toString();
                                popup = new StringBuffer(popup).append(")").toString();
                                width = new StringBuffer(width).append(",-1)").toString();
                                height = new StringBuffer(height).append(",-1)").toString();
                            }
                        }
                    }
                    else {
                        // With no records, every array stays empty as new Array(), with no -1
                        // element.
                        frame = new StringBuffer(frame).append(")").toString();
                        resizable = new StringBuffer(resizable).append(")").toString();
                        popup = new StringBuffer(popup).append(")").toString();
                        width = new StringBuffer(width).append(")").toString();
                        height = new StringBuffer(height).append(")").toString();
                    }

                    // Only type 6 also names a script page: codec.formatText("scripts") followed
                    // by key.toString() and ".php".
                    if (linkType == 6) {
                        popupPageRef = new StringBuffer("'")
                                   .append(codec.formatText("scripts"))
                                   .append(key.toString())
                                   .append(".php'").toString();
                    }

                    break;
            }
        }

        // Argument order is reference, frame, resizable, popup, width, height and popup page
        // reference.
        script.append(reference).append(",")
              .append(frame).append(",")
              .append(resizable).append(",")
              .append(popup).append(",")
              .append(width).append(",")
              .append(height).append(",")
              .append(popupPageRef)
              .append(")");

        return script.toString();
    }

    /**
     * True for type 1 unless internalResizable, for type 2 unless externalResizable, and always
     * for 7 and 3. It is false for every other type, including 4 to 6; toCxLinkScript uses it to
     * reduce framed links to type -1.
     */
    public final boolean isPopup() {
        return (
            (linkType == 1 && !internalResizable)
            || (linkType == 2 && !externalResizable)
            || linkType == 7
            || linkType == 3
        );
    }

    /**
     * Builds only the opening a tag, ending in ">". href and target come from the same fields as
     * in toCxLinkScript. A missing page, or any type other than 1, 2, 3 and 7, gives an empty href
     * such as <a href="">, and mail links get no target attribute.
     */
    public final String toHtmlAnchor(Project project, Codec codec, String style, boolean prevNext) {

        StringBuffer sb = new StringBuffer("<a href=\"");
        // Separator for mail parameters: '?' before the first non-empty one and '&' after.
        char nextSep = '?';

        SelectionEvent rec;

        switch (linkType) {

            case 1:
                if ((rec = project.getPageById(ref.dataId)) != null) {

                    sb.append(codec.formatText((String) null)).append(rec.getPath(project, true, prevNext));

                    if (anchor.length() > 0) {
                        sb.append(new StringBuffer("#").append(anchor).toString());
                    }

                    sb.append("\" target=\"").append((frameName.length() == 0) ? "_self" : frameName);
                }

                break;

            case 7:
                sb.append(codec.formatText((String) null)).append(project.getPathString(pageId));
                sb.append("\" target=\"_blank");

                break;

            case 2:
                sb.append(url).append("\" target=\"").append(target);

                break;

            case 3:
                sb.append("mailto:").append(mailTo);

                if (mailSubject.length() > 0) {
                    sb.append(nextSep).append("subject=").append(SiteExporter.escapeText(mailSubject));
                    nextSep = '&';
                }

                if (mailCc.length() > 0) {
                    sb.append(nextSep).append("cc=").append(SiteExporter.escapeText(mailCc));
                    nextSep = '&';
                }

                if (mailBcc.length() > 0) {
                    sb.append(nextSep).append("bcc=").append(SiteExporter.escapeText(mailBcc));
                    nextSep = '&';
                }

                if (mailBody.length() > 0) {
                    sb.append(nextSep).append("body=").append(SiteExporter.escapeText(mailBody));
                }

                break;
        }

        // A non-null style is added as a class attribute, for example style "nav" ends the tag
        // with class="nav">.
        if (style != null) {
            sb.append(new StringBuffer("\" class=\"").append(style).toString());
        }

        sb.append("\">");

        return sb.toString();
    }

    /** Load a link instance from a stream. */
    public Link(DataInput dis) throws IOException {
        // Every layout starts with linkFlag and a token byte. The reads must stay in this order,
        // since DataInput has no field markers and any change shifts every later field.
        linkFlag = dis.readBoolean();

        byte token = dis.readByte();

        // Tokens -1 and -2 mark the layout with mode, extras and rawName; -2 also carries pageId.
        if (token == -1 || token == -2) {
            linkType = dis.readByte();
            ref = ProjectLoader.readAddress(dis);
            url = dis.readUTF();
            target = dis.readUTF();
            fullUrl = dis.readUTF();
            fullTarget = dis.readUTF();
            mailTo = dis.readUTF();
            mailSubject = dis.readUTF();
            mailCc = dis.readUTF();
            mailBcc = dis.readUTF();
            mailBody = dis.readUTF();
            mode = (byte) (dis.readBoolean() ? 0 : 1);
            extraA = dis.readUTF();
            extraB = dis.readUTF();
            rawName = dis.readUTF();
            // This layout has no separate name, so name starts as a copy of rawName.
            name = new String(rawName);

            secondaryRef = new ImageKey(false);

            pageId = (token == -2) ? dis.readLong() : 0;

            externalResizable = false;
            externalWidth = 300;
            externalHeight = 300;

            popupName = "";
            anchor = "";
            label = "";

            frameName = "";
            internalResizable = false;
            internalWidth = 300;
            internalHeight = 300;
        }
        else if (token == -3 || token == -4) {
            linkType = dis.readByte();
            ref = ProjectLoader.readAddress(dis);
            url = dis.readUTF();
            target = dis.readUTF();
            fullUrl = dis.readUTF();
            fullTarget = dis.readUTF();
            mailTo = dis.readUTF();
            mailSubject = dis.readUTF();
            mailCc = dis.readUTF();
            mailBcc = dis.readUTF();
            mailBody = dis.readUTF();
            mode = dis.readByte();
            extraA = dis.readUTF();
            extraB = dis.readUTF();
            rawName = dis.readUTF();
            name = dis.readUTF();

            secondaryRef = ProjectLoader.readAddress(dis);

            pageId = dis.readLong();

            externalResizable = dis.readBoolean();
            externalWidth = dis.readInt();
            externalHeight = dis.readInt();
            popupName = dis.readUTF();
            anchor = dis.readUTF();
            label = dis.readUTF();

            if (token == -4) {
                frameName = dis.readUTF();
                internalResizable = dis.readBoolean();
                internalWidth = dis.readInt();
                internalHeight = dis.readInt();
            }
            else {
                frameName = "";
                internalResizable = false;
                internalWidth = 300;
                internalHeight = 300;
            }
        }
        else {
            // Any other token is the link type itself, followed only by ref, the two URL pairs and
            // the mail fields; the rest take constructor defaults.
            linkType = token;
            ref = ProjectLoader.readAddress(dis);
            url = dis.readUTF();
            target = dis.readUTF();
            fullUrl = dis.readUTF();
            fullTarget = dis.readUTF();
            mailTo = dis.readUTF();
            mailSubject = dis.readUTF();
            mailCc = dis.readUTF();
            mailBcc = dis.readUTF();
            mailBody = dis.readUTF();
            mode = 0;
            extraA = "";
            extraB = "";
            rawName = "";
            name = new String(rawName);

            secondaryRef = new ImageKey(false);

            pageId = 0;

            externalResizable = false;
            externalWidth = 300;
            externalHeight = 300;

            popupName = "";
            anchor = "";
            label = "";

            frameName = "";
            internalResizable = false;
            internalWidth = 300;
            internalHeight = 300;
        }
        // While importedPages is set, a ref whose dataId is an old page id is switched to the new
        // one, and when ref.type is 0 the index follows it. Example: a map from 4 to 9 turns
        // dataId 4 into 9.
        Short moved = importedPages == null ? null : (Short) importedPages.get(new Short(ref.dataId));
        if (moved != null) {
            ref.dataId = moved.shortValue();
            if (ref.type == 0) ref.index = ref.dataId;
        }
    }

    /**
     * Sets every field that equals compares, taking keys through copy() and strings through new
     * String.
     */
    public final Link copy() {

        Link link = new Link();

        link.linkFlag = linkFlag;
        link.linkType = linkType;
        link.ref = ref.copy();
        link.url = new String(url);
        link.target = new String(target);
        link.fullUrl = new String(fullUrl);
        link.fullTarget = new String(fullTarget);

        link.mailTo = new String(mailTo);
        link.mailSubject = new String(mailSubject);
        link.mailCc = new String(mailCc);
        link.mailBcc = new String(mailBcc);
        link.mailBody = new String(mailBody);

        link.mode = mode;
        link.rawName = new String(rawName);
        link.name = new String(name);

        link.secondaryRef = secondaryRef.copy();

        link.extraA = new String(extraA);
        link.extraB = new String(extraB);

        link.pageId = pageId;

        link.externalResizable = externalResizable;
        link.externalWidth = externalWidth;
        link.externalHeight = externalHeight;
        link.popupName = new String(popupName);

        link.anchor = new String(anchor);
        link.label = new String(label);

        link.frameName = new String(frameName);
        link.internalResizable = internalResizable;
        link.internalWidth = internalWidth;
        link.internalHeight = internalHeight;

        return link;
    }

    public final String toString() {
        String s = MenuStrings.values[linkType];

        if (linkType == 2) {
            s += ": " + url;

            if (!target.equals("")) {
                s += " (" + target + ")";
            }
        }
        else if (linkType == 3) {
            s += ": " + mailTo;
        }
        else if (linkType == 1) {
            // A null ref or a missing record leaves only ": " plus any "#anchor".
            Record r = (ref == null) ? null : Controller.getInstance().findObject(ref);
            s += ": " + ((r == null) ? "" : r.getString(TITLE));

            if (anchor.length() > 0) {
                s += "#" + anchor;
            }
        }
        else if (linkType == 7) {
            s += ": " + Controller.getInstance().getPathString(pageId);
        }

        return s;
    }

    /**
     * Compares every field, keys through ImageKey.matches and strings through equals. Two links
     * that differ only in a field their type does not use, such as url on a mail link, are not
     * equal.
     */
    public final boolean equals(Object o) {

        if (o instanceof Link) {

            Link link = (Link) o;

            return link.linkFlag == linkFlag
                && link.linkType == linkType
                && link.ref.matches(ref)
                && link.url.equals(url)
                && link.target.equals(target)
                && link.fullUrl.equals(fullUrl)
                && link.fullTarget.equals(fullTarget)
                && link.mailTo.equals(mailTo)
                && link.mailSubject.equals(mailSubject)
                && link.mailCc.equals(mailCc)
                && link.mailBcc.equals(mailBcc)
                && link.mailBody.equals(mailBody)
                && link.mode == mode
                && link.rawName.equals(rawName)
                && link.name.equals(name)
                && link.secondaryRef.matches(secondaryRef)
                && link.extraA.equals(extraA)
                && link.extraB.equals(extraB)
                && link.pageId == pageId
                && link.externalResizable == externalResizable
                && link.externalWidth == externalWidth
                && link.externalHeight == externalHeight
                && link.popupName.equals(popupName)
                && link.anchor.equals(anchor)
                && link.label.equals(label)
                && link.frameName.equals(frameName)
                && link.internalResizable == internalResizable
                && link.internalWidth == internalWidth
                && link.internalHeight == internalHeight;
        }
        else {
            return false;
        }
    }

    /**
     * Types 0 and 8 count as inactive; every other value, including unknown ones, counts as
     * active.
     */
    public final boolean isActive() {
        return (linkType != 0 && linkType != 8);
    }

    public final boolean isPage() {
        return linkType == 1;
    }

    public final boolean isNone() {
        return linkType == 8;
    }
}
