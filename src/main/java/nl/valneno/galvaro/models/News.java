/*
 * Wraps a list of NewsItem entries; unlike NewsItem, it is not Serializable.
 */
package nl.valneno.galvaro.models;

import java.util.ArrayList;

public class News
	{

		private ArrayList<NewsItem> Items;

		public ArrayList<NewsItem> getItems( )
			{
				return Items;
			}

		public void setItems(ArrayList<NewsItem> items)
			{
				Items = items;
			}

	}
