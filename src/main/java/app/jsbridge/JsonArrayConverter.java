/*
 * Gson serializer that turns an org.json JSONArray into a Gson tree by printing it to JSON text
 * and parsing that text back.
 */
package app.jsbridge;

import java.lang.reflect.Type;

import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonElement;

import org.json.JSONArray;

public final class JsonArrayConverter implements JsonSerializer<JSONArray> {
    @Override
    public JsonElement serialize(JSONArray src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonParser().parse(src.toString());
    }
}
