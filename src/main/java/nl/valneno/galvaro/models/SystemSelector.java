/*
 * Builds an EntitySelector from JSON where the systems sit under Systems and the counts under
 * SystemCount and SystemCountMax.
 */
package nl.valneno.galvaro.models;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class SystemSelector extends EntitySelector
	{
		public SystemSelector(JsonObject jo)
			{
				super( jo );

				// A missing count key makes getAsJsonPrimitive return null, and getAsInt then
				// throws.
				setEntityCount( jo.getAsJsonPrimitive( "SystemCount" ).getAsInt( ) );
				setEntityCountMax( jo.getAsJsonPrimitive( "SystemCountMax" ).getAsInt( ) );

				JsonArray array = jo.getAsJsonArray( "Systems" );
				Gson gson = new Gson( );

				ArrayList<System> list = gson.fromJson(
						array,
						new TypeToken<ArrayList<System>>( ) {
						}.getType( ) );

				// Copied into an ArrayList<Entity> by setEntities.
				setEntities( list );
			}
	}
