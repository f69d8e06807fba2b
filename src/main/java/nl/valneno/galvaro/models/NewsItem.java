/*
 * Serializable news entry with a title, description, link and publication time.
 */
package nl.valneno.galvaro.models;

import java.io.Serializable;

public class NewsItem implements Serializable
	{

		private static final long serialVersionUID = -2003343382177107607L;
		private String Description;
		/**
		 * Exposed through getUrl and setUrl.
		 */
		private String Link;
		private String Title;
		/**
		 * Kept as a raw string; nothing here parses it into a date.
		 */
		private String PublishedAt;

		public String getTitle( )
			{
				return Title;
			}

		public void setTitle(String title)
			{
				Title = title;
			}

		public String getDescription( )
			{
				return Description;
			}

		public void setDescription(String description)
			{
				Description = description;
			}

		public String getPublishedAt( )
			{
				return PublishedAt;
			}

		public void setPublishedAt(String publishedAt)
			{
				PublishedAt = publishedAt;
			}

		public String getUrl( )
			{
				return Link;
			}

		public void setUrl(String url)
			{
				Link = url;
			}
	}
