/*
 * Serializable record for a dealer: coordinates, name, distance, a description string and a list
 * of DealerInfo key/value/type properties.
 */
package nl.valneno.galvaro.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Dealer implements Serializable
	{
		private static final long serialVersionUID = -2179934147175457876L;
		private double Latitude;
		private double Longitude;
		private String Name;
		/**
		 * Only stored here; nothing in this class works it out from the coordinates.
		 */
		private double Distance;
		/**
		 * Returned and replaced by reference, without copying.
		 */
		private ArrayList<DealerInfo> Properties;
		private String Description;

		public double getLatitude( )
			{
				return Latitude;
			}

		public void setLatitude(double latitude)
			{
				Latitude = latitude;
			}

		public double getLongitude( )
			{
				return Longitude;
			}

		public void setLongitude(double longitude)
			{
				Longitude = longitude;
			}

		public double getDistance( )
			{
				return Distance;
			}

		public void setDistance(double distance)
			{
				Distance = distance;
			}

		public String getName( )
			{
				return Name;
			}

		public void setName(String name)
			{
				Name = name;
			}

		public ArrayList<DealerInfo> getProperties( )
			{
				return Properties;
			}

		public void setProperties(ArrayList<DealerInfo> properties)
			{
				Properties = properties;
			}

		/**
		 * The category accessors read and write the Description field; there is no separate
		 * category field.
		 */
		public String getCategory( )
			{
				return Description;
			}

		public void setCategory(String category)
			{
				Description = category;
			}

	}
