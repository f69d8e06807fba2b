/*
 * A Gson deserializer that passes the raw JsonObject to the ProductSelector constructor, so that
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

import nl.valneno.galvaro.models.ProductSelector;

public class ProductSelectorAdapter implements JsonDeserializer<ProductSelector> {

    @Override
    public ProductSelector deserialize(JsonElement element, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        final JsonObject jsonObject = element.getAsJsonObject();

        return new ProductSelector(jsonObject);

    }
}
