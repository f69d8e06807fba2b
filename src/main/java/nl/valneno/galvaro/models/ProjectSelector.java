/*
 * Builds an EntitySelector from JSON where the projects sit under Projects and the counts under
 * ProjectCount and ProjectCountMax.
 */
package nl.valneno.galvaro.models;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ProjectSelector extends EntitySelector
	{
		public ProjectSelector(JsonObject jo)
			{
				super( jo );

				// A missing count key makes getAsJsonPrimitive return null, and getAsInt then
				// throws.
				setEntityCount( jo.getAsJsonPrimitive( "ProjectCount" ).getAsInt( ) );
				setEntityCountMax( jo.getAsJsonPrimitive( "ProjectCountMax" ).getAsInt( ) );

				JsonArray array = jo.getAsJsonArray( "Projects" );
				Gson gson = new Gson( );

				ArrayList<Project> list = gson.fromJson(
						array,
						new TypeToken<ArrayList<Project>>( ) {
						}.getType( ) );

				// Copied into an ArrayList<Entity> by setEntities.
				setEntities( list );
			}
	}
