/*
 * One option of a Condition, with display text, a URL string and a selected flag that
 * Condition.getSelectedValueCount counts.
 */
package nl.valneno.galvaro.models;

import java.io.Serializable;

public class Value implements Serializable
	{

		private static final long serialVersionUID = -6147549196255170584L;
		private String DisplayName;
		private boolean Selected;
		/**
		 * Only stored; this class neither fetches nor checks it.
		 */
		private String Url;

		public String getDisplayName( )
			{
				return DisplayName;
			}

		public void setDisplayName(String displayName)
			{
				DisplayName = displayName;
			}

		public boolean isSelected( )
			{
				return Selected;
			}

		public void setSelected(boolean selected)
			{
				Selected = selected;
			}

		public String getUrl( )
			{
				return Url;
			}

		public void setUrl(String url)
			{
				Url = url;
			}

	}
