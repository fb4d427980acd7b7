/*
 * Reads key-value pairs out of an XML resource through one shared pull parser. setupResource must
 * run first, and it closes any earlier parser. Each map method walks events from the parser's
 * current position to the document end. A second call on the same parser therefore returns an
 * empty map until setupResource runs again. Read and parse errors stop the walk and return what
 * was collected.
 */
package aobo.reference;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class XmlDataHelper {
    private static final XmlDataHelper instance = new XmlDataHelper();

    private XmlDataHelper() {}

    public static XmlDataHelper getInstance() {
        return instance;
    }

    private XmlResourceParser parser;

    public void setupResource(Resources resources, int id) {
        if (parser != null) parser.close();
        parser = resources.getXml(id);
    }

    /**
     * The tag name tracks the most recent start or end tag. Text under the startTag field's tag
     * becomes the current key, and text under the argument's tag is stored under that key. With
     * field "k", argument "v" and no text between the tags, <k>a</k><v>b</v> gives {a=b}.
     * Insertion order is kept, and a repeated key keeps its first position but takes the latest
     * value.
     */
    public Map<String, String> createKeyValue(String startTag) {
        String tagName = "";
        String key = "";
        Map<String, String> kvMap = new LinkedHashMap<String, String>();
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                if (eventType == XmlResourceParser.START_TAG) {
                    tagName = parser.getName();
                } else if (eventType == XmlResourceParser.END_TAG) {
                    tagName = parser.getName();
                } else if (eventType == XmlResourceParser.TEXT) {
                    if (tagName.equals(getStartTag())) {
                        key = parser.getText();
                    }
                    if (tagName.equals(startTag))
                        kvMap.put(key, parser.getText());
                }
                eventType = parser.next();
            }
        } catch (IOException e) {
        } catch (XmlPullParserException e) {
        }
        return kvMap;
    }
    /**
     * Keys come from each start tag's name attribute and values from text under the startTag
     * field's tag. With startTag "item", <item name="a">b</item> gives {a=b}. If startTag is
     * unset, nothing matches and the map stays empty. A HashMap keeps no order.
     */
    public Map<String, String> createKeyAndValue() {
        String tagName = "";
        String key = "";
        HashMap<String, String> valMap = new HashMap<String, String>();
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                if (eventType == XmlResourceParser.START_TAG) {
                    tagName = parser.getName();
                    key = parser.getAttributeValue(null, "name");
                } else if (eventType == XmlResourceParser.END_TAG) {
                    tagName = parser.getName();
                } else if (eventType == XmlResourceParser.TEXT) {
                    if (tagName.equals(startTag)) {
                        valMap.put(key, parser.getText());
                    }
                }
                eventType = parser.next();
            }
        } catch (IOException e) {
        } catch (XmlPullParserException e) {
        }
        return valMap;
    }


    public void setEndTag(String endTag) {
        this.endTag = endTag;
    }

    private String endTag;

    public String getEndTag() {
        return endTag;
    }

    public void setStartTag(String startTag) {
        this.startTag = startTag;
    }

    private String startTag;

    public String getStartTag() {
        return startTag;
    }

}
