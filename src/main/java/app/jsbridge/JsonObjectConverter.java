/*
 * Gson serializer for org.json JSONObject: the object is printed with toString, and JsonParser
 * re-parses that text into a Gson JsonElement.
 */
package app.jsbridge;

import java.lang.reflect.Type;

import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonElement;

import org.json.JSONObject;

public final class JsonObjectConverter implements JsonSerializer<JSONObject> {
    @Override
    public JsonElement serialize(JSONObject src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonParser().parse(src.toString());
    }
}
