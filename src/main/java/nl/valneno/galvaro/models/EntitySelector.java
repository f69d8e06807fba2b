/*
 * Holds the state of a filtered entity list: reset URL, conditions, entity counts and entities.
 * The JSON constructor reads only ResetUrl and Conditions. Subclasses call it first and then fill
 * the counts and entities from their own keys.
 */
package nl.valneno.galvaro.models;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

public class EntitySelector implements Serializable
	{

		protected ArrayList<Entity> entities = new ArrayList<Entity>( );
		private ArrayList<Condition> conditions = new ArrayList<Condition>( );
		private String ResetUrl;
		private int EntityCount;
		private int EntityCountMax;

		public EntitySelector()
			{

			}

		public EntitySelector(JsonObject jo)
			{
				// getAsJsonPrimitive returns null for a missing key, so JSON without ResetUrl
				// throws NullPointerException here.
				setResetUrl( jo.getAsJsonPrimitive( "ResetUrl" ).getAsString( ) );

				JsonArray array = jo.getAsJsonArray( "Conditions" );
				Gson gson = new Gson( );

				// The TypeToken subclass keeps the generic element type, so Gson builds Condition
				// objects rather than untyped maps.
				ArrayList<Condition> list = gson.fromJson( array, new TypeToken<ArrayList<Condition>>( ) {
				}.getType( ) );

				setConditions( list );
			}

		public String getResetUrl( )
			{
				return ResetUrl;
			}

		public void setResetUrl(String resetUrl)
			{
				ResetUrl = resetUrl;
			}

		public ArrayList<Condition> getConditions( )
			{
				return conditions;
			}

		public void setConditions(ArrayList<Condition> conditions)
			{
				this.conditions = conditions;
			}

		public int getEntityCount( )
			{
				return EntityCount;
			}

		public void setEntityCount(int entityCount)
			{
				EntityCount = entityCount;
			}

		public int getEntityCountMax( )
			{
				return EntityCountMax;
			}

		public void setEntityCountMax(int entityCountMax)
			{
				EntityCountMax = entityCountMax;
			}

		/**
		 * Copies the list because ArrayList<Product> is not an ArrayList<Entity> in Java generics.
		 * The caller's list is not kept, and a null argument throws NullPointerException.
		 */
		public void setEntities(ArrayList<? extends Entity> entities)
			{
				ArrayList<Entity> result = new ArrayList<Entity>();

				for ( Entity entity : entities )
					{
						result.add( entity );
					}
				this.entities = result;
			}

		public ArrayList<Entity> getEntities( )
			{
				return entities;
			}
	}
