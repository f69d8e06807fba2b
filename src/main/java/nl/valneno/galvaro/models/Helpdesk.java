package nl.valneno.galvaro.models;

import java.io.Serializable;

/**
 * The helpdesk's contact details, as HelpdeskBlock downloads them.
 */
public class Helpdesk implements Serializable
	{
		private static final long serialVersionUID = 4410532617350918815L;
		private String Email;
		private String Phone;

		public String getEmail( )
			{
				return Email;
			}

		public String getPhone( )
			{
				return Phone;
			}
	}
