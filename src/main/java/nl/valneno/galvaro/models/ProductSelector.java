/*
 * Builds an EntitySelector from JSON where the products sit under Products and the counts under
 * ProductCount and ProductCountMax.
 */
package nl.valneno.galvaro.models;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ProductSelector extends EntitySelector
	{
		public ProductSelector(JsonObject jo)
			{
				super( jo );

				// A missing count key makes getAsJsonPrimitive return null, and getAsInt then
				// throws.
				setEntityCount( jo.getAsJsonPrimitive( "ProductCount" ).getAsInt( ) );
				setEntityCountMax( jo.getAsJsonPrimitive( "ProductCountMax" ).getAsInt( ) );

				JsonArray array = jo.getAsJsonArray( "Products" );
				Gson gson = new Gson( );

				ArrayList<Product> list = gson.fromJson(
						array,
						new TypeToken<ArrayList<Product>>( ) {
						}.getType( ) );

				// Copied into an ArrayList<Entity> by setEntities.
				setEntities( list );
			}
	}
