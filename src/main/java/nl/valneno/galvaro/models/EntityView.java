/*
 * Wraps the list of EntityContent views that Entity receives from its Url.
 */
package nl.valneno.galvaro.models;

import java.io.Serializable;
import java.util.ArrayList;

public class EntityView implements Serializable
	{

		private ArrayList<EntityContent> Views;

		public ArrayList<EntityContent> getViews( )
			{
				return Views;
			}

		public void setViews(ArrayList<EntityContent> views)
			{
				Views = views;
			}
	}
