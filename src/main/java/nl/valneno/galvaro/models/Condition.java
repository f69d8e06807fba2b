/*
 * A named filter condition that holds selectable Value options and counts how many of them are
 * selected.
 */
package nl.valneno.galvaro.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Condition implements Serializable
	{

		private static final long serialVersionUID = 119467938660217656L;
		private String Name;
		private ArrayList<Value> Values;

		public ArrayList<Value> getValues( )
			{
				return Values;
			}

		public void setValues(ArrayList<Value> values)
			{
				Values = values;
			}

		public String getName( )
			{
				return Name;
			}

		public void setName(String name)
			{
				Name = name;
			}

		/**
		 * True when every value is selected, including an empty list (0 == 0). A null Values list
		 * throws NullPointerException.
		 */
		public boolean isAllValuesSelected( )
			{
				return getSelectedValueCount( ) == Values.size( );
			}

		/**
		 * Walks the whole list and counts the values whose isSelected is true.
		 */
		public int getSelectedValueCount( )
			{
				int count = 0;
				for ( Value value : getValues( ) )
					{
						if ( value.isSelected( ) )
							{
								count++;
							}
					}
				return count;
			}

	}
