/*
 * Converts between APN lists and an XML document whose root is an apns element with one apn
 * element per entry, every field carried as an attribute. toXml writes each Apn's fields as
 * attributes, and parseApns reads them back by case-insensitive attribute name, so output from
 * toXml can be parsed again. parseFile opens a file path, parses it with parseApns and no numeric
 * filter, and always closes the stream. Both toXml and parseFile wrap failures in
 * RuntimeException, so callers catch that rather than parser-specific exceptions.
 */
package net.ixtano.hinet.apn;

import android.util.Xml;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.ixtano.common.util.LogUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class ApnXml {

    private static String logTag = "XMLProcessor";

    /**
     * Builds the whole document in memory in a StringWriter. A null or empty list still yields an
     * empty apns root element. The attribute names here must stay the same as the ones parseApns
     * matches, or restored entries lose those fields.
     */
    public static String toXml(List l) {
        XmlSerializer xmlSerializer;
        StringWriter out;

        xmlSerializer = android.util.Xml.newSerializer();
        out = new StringWriter();
        try {
            xmlSerializer.setOutput(out);

            // Declares UTF-8 encoding and standalone="yes" in the XML prologue.
            xmlSerializer.startDocument("UTF-8", true);
            xmlSerializer.startTag("", "apns");
            // generate apns
            if (l != null) {
                if (l.size() > 0) {
                    for (Iterator it = l.iterator(); it.hasNext(); ) {
                        Apn apn = (Apn) it.next();
                        xmlSerializer.startTag("", "apn");

                        xmlSerializer.attribute("", "name", Apn.toAttributeValue(apn.name));
                        xmlSerializer.attribute("", "numeric", Apn.toAttributeValue(apn.numeric));
                        xmlSerializer.attribute("", "mcc", Apn.toAttributeValue(apn.mcc));
                        xmlSerializer.attribute("", "mnc", Apn.toAttributeValue(apn.mnc));
                        xmlSerializer.attribute("", "apn", Apn.toAttributeValue(apn.apn));
                        xmlSerializer.attribute("", "user", Apn.toAttributeValue(apn.user));
                        xmlSerializer.attribute("", "server", Apn.toAttributeValue(apn.server));
                        xmlSerializer.attribute("", "password", Apn.toAttributeValue(apn.password));
                        xmlSerializer.attribute("", "proxy", Apn.toAttributeValue(apn.proxy));
                        xmlSerializer.attribute("", "port", Apn.toAttributeValue(apn.port));
                        xmlSerializer.attribute("", "mmsproxy", Apn.toAttributeValue(apn.mmsProxy));
                        xmlSerializer.attribute("", "mmsport", Apn.toAttributeValue(apn.mmsPort));
                        xmlSerializer.attribute("", "mmsprotocol", Apn.toAttributeValue(apn.mmsProtocol));
                        xmlSerializer.attribute("", "mmsc", Apn.toAttributeValue(apn.mmsc));
                        xmlSerializer.attribute(
                                "",
                                "type",
                                Apn.toAttributeValue(apn.type));

                        xmlSerializer.endTag("", "apn");
                    }
                }
            }
            xmlSerializer.endTag("", "apns");
            xmlSerializer.endDocument();

            return out.toString();
        } catch (Exception exception) {
            LogUtils.debug(logTag, "generating xml failed", exception);
            throw new RuntimeException(exception);
        }
    }

    /**
     * The stream is opened before the try block, so a missing file throws FileNotFoundException
     * directly. Parser errors inside the try are wrapped in RuntimeException, and the finally
     * block closes the stream on both paths while ignoring close errors.
     */
    public static List parseFile(String path) throws FileNotFoundException {
        FileInputStream filereader = new FileInputStream(path);
        XmlPullParser p = android.util.Xml.newPullParser();
        try {
            p.setInput(filereader, null);
            // Passing null as apnType keeps every apn element that carries a numeric attribute,
            // whatever its value.
            return parseApns(p, null);
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        } finally {
            try {
                filereader.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Collects <apn> elements whose numeric attribute equals apnType. When apnType is null, any
     * APN with a numeric attribute is kept. Parsing stops at the end of the document or at the
     * closing </apns> tag.
     */
    public static List parseApns(XmlPullParser parser,
            String apnType) throws IOException, XmlPullParserException {
        // The list is created on START_DOCUMENT. If the parser is already past that event, the
        // list is created lazily when the first match is added. With no START_DOCUMENT and no
        // match, the method returns null instead of an empty list.
        List apns = null;
        Apn apn = null;
        int eventType = parser.getEventType();
        boolean done = false;
        while (eventType != XmlPullParser.END_DOCUMENT && !done) {
            switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                apns = new ArrayList();
                break;
            case XmlPullParser.START_TAG:
                // Element and attribute names are compared case-insensitively, so APN and Apn are
                // read the same way as apn. A nested non-apn start tag is skipped without
                // resetting the current entry.
                if (parser.getName().equalsIgnoreCase("apn")) {
                    apn = new Apn();
                    int atts = parser.getAttributeCount();
                    if (atts > 0) {
                        for (int i = 0; i < atts; i++) {
                            String attr = parser.getAttributeName(i);
                            if (attr.equalsIgnoreCase("name")) {
                                apn.name = parser.getAttributeValue(i);
                            } else if (attr.equalsIgnoreCase("numeric")) {
                                apn.numeric = parser.getAttributeValue(i);
                                // On a numeric mismatch, break leaves the attribute loop at once,
                                // so attributes listed after numeric are never read for a rejected
                                // entry. Attributes listed before numeric have already been copied
                                // in.
                                if (apnType != null && !apnType.equals(apn.numeric)) {
                                    apn.matched = 0;
                                    break;
                                }
                                apn.matched = 1;
                            } else if (attr.equalsIgnoreCase("mcc")) {
                                apn.mcc = parser.getAttributeValue(i);
                            } else if (attr.equalsIgnoreCase("mnc")) {
                                apn.mnc = parser.getAttributeValue(i);
                            } else if (attr.equalsIgnoreCase("apn")) {
                                apn.apn = parser.getAttributeValue(i);
                            } else if (attr.equalsIgnoreCase("user")) {
                                apn.user = parser.getAttributeValue(i);
                            } else if (attr.equalsIgnoreCase("server")) {
                                apn.server = parser.getAttributeValue(i);
                            } else if (attr.equalsIgnoreCase("password")) {
                                apn.password = parser.getAttributeValue(i);
                            } else if (attr.equalsIgnoreCase("proxy")) {
                                apn.proxy = parser.getAttributeValue(i);
                            } else if (attr.equalsIgnoreCase("port")) {
                                apn.port = parser.getAttributeValue(i);
                            } else if (attr.equalsIgnoreCase("mmsproxy")) {
                                apn.mmsProxy = parser.getAttributeValue(i);
                            } else if (attr.equalsIgnoreCase("mmsport")) {
                                apn.mmsPort = parser.getAttributeValue(i);
                            } else if (attr.equalsIgnoreCase("mmsprotocol")) {
                                apn.mmsProtocol = parser.getAttributeValue(i);
                            } else if (attr.equalsIgnoreCase("mmsc")) {
                                apn.mmsc = parser.getAttributeValue(i);
                            } else if (attr.equalsIgnoreCase("type")) {
                                apn.type = parser.getAttributeValue(i);
                            }
                        }

                    }
                }
                break;

            case XmlPullParser.END_TAG:
                String tag = parser.getName();
                if (tag.equalsIgnoreCase("apn")) {
                    // An entry is added only at its closing tag, and only when its numeric check
                    // set matched to 1. An apn element with no numeric attribute is decided by
                    // whatever matched value the Apn starts with.
                    if (apn != null && apn.matched.intValue() == 1) {
                        if (apns == null) {
                            apns = new ArrayList();
                        }
                        apns.add(apn);
                    }
                } else if (tag.equalsIgnoreCase("apns")) {
                    // The closing apns tag ends the loop even if the document continues, so
                    // anything after the root element is ignored.
                    done = true;
                }
                break;
            }
            // The parser advances on every event, including ignored types such as text, so the
            // loop always moves forward.
            eventType = parser.next();
        }

        return apns;
    }
}
