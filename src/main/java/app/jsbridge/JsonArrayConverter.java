package app.jsbridge;

import java.lang.reflect.Type;

import lll.l.lI.lIIII;
import lll.l.lI.lIIlI;
import lll.l.lI.lIIll;
import lll.l.lI.lIll_2;

import org.json.JSONArray;

/**
 * Serializes a JSONArray by reparsing its JSON text, so the output keeps the array's exact
 * structure.
 */
public final class JsonArrayConverter implements lIIll<JSONArray> {
    @Override
    public lIll_2 I(JSONArray src, Type typeOfSrc, lIIlI context) {
        return new lIIII().lI(src.toString());
    }
}
