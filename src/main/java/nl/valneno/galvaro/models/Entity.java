/*
 * Base serializable model for selectable items, with a name, description, image URL, call name and
 * a URL from which its EntityView is fetched. downloadViewsWithResponseListener sends a GET
 * through the shared GalvaroClient instance. On success it stores the parsed EntityView on this
 * object and then hands it to the handler's own onSuccess, which was built with the caller's
 * listener.
 */
package nl.valneno.galvaro.models;

import java.io.Serializable;

import nl.valneno.galvaro.http.ResponseListener;
import nl.valneno.galvaro.http.GalvaroClient;
import nl.valneno.galvaro.http.GalvaroResponseHandler;

public class Entity implements Serializable
	{

		private static final long serialVersionUID = -638798717160180090L;
		private String Name;
		private String Description;
		/**
		 * Backs getImageUrl and setImageUrl.
		 */
		private String Image;
		private String CallName;
		private String Url;
		private EntityView entityView;

		public void downloadViewsWithResponseListener(ResponseListener responseListener)
			{
				GalvaroClient.INSTANCE.get( Url, new GalvaroResponseHandler<EntityView>(
						EntityView.class,
						responseListener ) {
					@Override
					public void onSuccess(EntityView resultModel)
						{
							// Stored first, so anything reached from super.onSuccess can already
							// read the view through getEntityView.
							setEntityView( resultModel );
							super.onSuccess( resultModel );
						}
				} );
			}

		public String getCallName( )
			{
				return CallName;
			}

		public void setCallName(String callName)
			{
				CallName = callName;
			}

		public String getName( )
			{
				return Name;
			}

		public void setName(String name)
			{
				Name = name;
			}

		public String getDescription( )
			{
				return Description;
			}

		public void setDescription(String description)
			{
				Description = description;
			}

		public String getImageUrl( )
			{
				return Image;
			}

		public void setImageUrl(String imageUrl)
			{
				Image = imageUrl;
			}

		public String getUrl( )
			{
				return Url;
			}

		public void setUrl(String url)
			{
				Url = url;
			}

		public EntityView getEntityView( )
			{
				return entityView;
			}

		public void setEntityView(EntityView entityView)
			{
				this.entityView = entityView;
			}
	}
