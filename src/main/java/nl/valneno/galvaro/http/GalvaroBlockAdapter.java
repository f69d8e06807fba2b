/*
 * A Gson deserializer that picks the concrete GalvaroBlock subclass from each JSON object's "Type"
 * value and then decodes the whole object as that class. deserialize reads and logs the type and
 * passes the same element to a new default Gson, which has none of the caller's registered
 * adapters. For that reason, decoding the chosen subclass does not come back into this adapter.
 */
package nl.valneno.galvaro.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import nl.valneno.galvaro.blocks.AppBlock;
import nl.valneno.galvaro.blocks.ContactBlock;
import nl.valneno.galvaro.blocks.DealerLocatorBlock;
import nl.valneno.galvaro.blocks.FavoritesBlock;
import nl.valneno.galvaro.blocks.ForboRekentoolBlock;
import nl.valneno.galvaro.blocks.HelpdeskBlock;
import nl.valneno.galvaro.blocks.NewsBlock;
import nl.valneno.galvaro.blocks.ProductSelectorBlock;
import nl.valneno.galvaro.blocks.ProjectSelectorBlock;
import nl.valneno.galvaro.blocks.SearchBlock;
import nl.valneno.galvaro.blocks.SystemSelectorBlock;
import nl.valneno.galvaro.blocks.GalvaroBlock;

public class GalvaroBlockAdapter implements JsonDeserializer<GalvaroBlock> {

    @Override
    public GalvaroBlock deserialize(JsonElement element, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        final JsonObject jsonObject = element.getAsJsonObject();

        // The object must have "Type" as a primitive: a missing key yields null here, and
        // getAsString then fails.
        final JsonElement jsonType = jsonObject.getAsJsonPrimitive("Type");
        final String type = jsonType.getAsString();

        Log.d("UP", "type: " + type);

        Gson gson = new Gson();

        // The whole element, including "Type", is decoded by reflection into the chosen class.
        return gson.fromJson(element, getBlockTypeForName(type));
    }

    /**
     * Names are matched case-insensitively, so "RSS" and "rss" both give NewsBlock.
     * "productselector" and "productlist" both map to ProductSelectorBlock, and any unlisted name
     * falls back to the base GalvaroBlock class.
     */
    public Class<? extends GalvaroBlock> getBlockTypeForName(String blockType) {

            if (blockType.equalsIgnoreCase("contact")) {
                return ContactBlock.class;
            } else if (blockType.equalsIgnoreCase("dealerlocator")) {
                return DealerLocatorBlock.class;
            } else if (blockType.equalsIgnoreCase("productselector")) {
                return ProductSelectorBlock.class;
            } else if (blockType.equalsIgnoreCase("projectselector")) {
                return ProjectSelectorBlock.class;
            } else if (blockType.equalsIgnoreCase("systemselector")) {
                return SystemSelectorBlock.class;
            } else if (blockType.equalsIgnoreCase("rss")) {
                return NewsBlock.class;
            } else if (blockType.equalsIgnoreCase("helpdesk")) {
                return HelpdeskBlock.class;
            } else if (blockType.equalsIgnoreCase("rekentoolforbo")) {
                return ForboRekentoolBlock.class;
            }  else if (blockType.equalsIgnoreCase("productlist")) {
                return ProductSelectorBlock.class;
            } else if (blockType.equalsIgnoreCase("favorites")) {
                return FavoritesBlock.class;
            } else if (blockType.equalsIgnoreCase("search")) {
                return SearchBlock.class;
            }  else if (blockType.equalsIgnoreCase("app")) {
                return AppBlock.class;
            } else {
                return GalvaroBlock.class;
            }

    }
}
