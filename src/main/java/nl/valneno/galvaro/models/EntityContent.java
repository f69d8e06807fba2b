/*
 * One view of an entity: its name, URL, selected flag and the HTML fetched from that URL. It is
 * built from an org.json object. downloadHTML stores the response text in htmlString before
 * passing it on to the handler's onSuccess.
 */
package nl.valneno.galvaro.models;

import java.io.Serializable;

import nl.valneno.galvaro.http.ResponseListener;
import nl.valneno.galvaro.http.GalvaroClient;
import nl.valneno.galvaro.http.GalvaroStringResponseHandler;

import org.json.JSONObject;

public class EntityContent implements Serializable
	{
		private static final long serialVersionUID = -8186531324422667696L;
		private String Name;
		private String Url;
		private boolean Selected;
		private String htmlString;

		/**
		 * optString and optBoolean return an empty string or false for a missing key instead of
		 * throwing. jsonObject itself must be non-null.
		 */
		public EntityContent(JSONObject jsonObject)
			{
				super( );

				setName( jsonObject.optString( "Name" ) );
				setUrl( jsonObject.optString( "Url" ) );
				setSelected( jsonObject.optBoolean( "Selected" ) );
			}

		public void downloadHTML(ResponseListener responseListener)
			{
				GalvaroClient.INSTANCE.get( Url, new GalvaroStringResponseHandler(
						responseListener ) {
					@Override
					public void onSuccess(String response)
						{
							// Set before super.onSuccess, so code reached from there sees the HTML
							// through getHtmlString.
							setHtmlString( response );
							super.onSuccess( response );
						}
				} );
			}

		public String getName( )
			{
				return Name;
			}

		public void setName(String name)
			{
				Name = name;
			}

		public String getUrl( )
			{
				return Url;
			}

		public void setUrl(String url)
			{
				Url = url;
			}

		public boolean isSelected( )
			{
				return Selected;
			}

		public void setSelected(boolean selected)
			{
				Selected = selected;
			}

		public String getHtmlString( )
			{
				return htmlString;
			}

		public void setHtmlString(String htmlString)
			{
				this.htmlString = htmlString;
			}

	}
