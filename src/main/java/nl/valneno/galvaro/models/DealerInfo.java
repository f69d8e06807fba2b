/*
 * A serializable key, value and type triple, used as one entry in a dealer's property list.
 */
package nl.valneno.galvaro.models;

import java.io.Serializable;

public class DealerInfo implements Serializable
	{

		private static final long serialVersionUID = 8558193225219798651L;
		private String Key;
		private String Value;
		/**
		 * Kept as a free string; nothing here checks it against a fixed set.
		 */
		private String Type;

		public String getKey( )
			{
				return Key;
			}

		public void setKey(String key)
			{
				Key = key;
			}

		public String getValue( )
			{
				return Value;
			}

		public void setValue(String value)
			{
				Value = value;
			}

		public String getType( )
			{
				return Type;
			}

		public void setType(String type)
			{
				Type = type;
			}
	}
