package app.jsbridge;

import java.lang.reflect.Type;

import lll.l.lI.lIIII;
import lll.l.lI.lIIlI;
import lll.l.lI.lIIll;
import lll.l.lI.lIll_2;

import org.json.JSONObject;

/**
 * Serializes a JSONObject by reparsing its toString() text; members that toString() leaves out
 * will not appear.
 */
public final class JsonObjectConverter implements lIIll<JSONObject> {
    @Override
    public lIll_2 I(JSONObject src, Type typeOfSrc, lIIlI context) {
        return new lIIII().lI(src.toString());
    }
}
