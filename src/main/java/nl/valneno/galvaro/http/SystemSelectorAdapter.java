/*
 * A Gson deserializer that passes the raw JsonObject to the SystemSelector constructor, so that
 * class reads its own fields instead of using reflection. getAsJsonObject throws
 * IllegalStateException if the element is not an object.
 */
package nl.valneno.galvaro.http;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import nl.valneno.galvaro.models.SystemSelector;

public class SystemSelectorAdapter implements JsonDeserializer<SystemSelector> {

    @Override
    public SystemSelector deserialize(JsonElement element, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        final JsonObject jsonObject = element.getAsJsonObject();

        return new SystemSelector(jsonObject);

    }
}
