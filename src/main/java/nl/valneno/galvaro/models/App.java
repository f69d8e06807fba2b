/*
 * Holds the app's theme colours and a list of GalvaroBlock items. Each colour getter parses its
 * colour string with Color.parseColor on the first call and caches the result in a matching
 * Integer field. While there is neither a cached value nor a non-empty string, the getter returns
 * Color.BLACK. Calling initialize fills all four caches from colour resources. Because the getters
 * parse only while the cache is null, the string fields are ignored after that.
 */
package nl.valneno.galvaro.models;

import android.content.Context;
import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;

import nl.valneno.galvaro.R;
import nl.valneno.galvaro.blocks.GalvaroBlock;

public class App implements Serializable
	{

		/**
		 * Colour strings in a form Color.parseColor accepts, such as "#RRGGBB". A malformed string
		 * makes the first matching getter call throw IllegalArgumentException.
		 */
		private String ColorPrimary;
		private String ColorSecondary;
		private String ColorPrimaryText;
		private String ColorSecondaryText;

		public int getSecundaryTextColor( )
			{
				if ( secundaryTextColor == null
						&& ColorSecondaryText != null
						&& ColorSecondaryText.length( ) > 0 )
					{
						secundaryTextColor = Color.parseColor( ColorSecondaryText );
					}
				return secundaryTextColor != null ? secundaryTextColor : Color.BLACK;

			}

		public int getPrimaryTextColor( )
			{
				if ( primaryTextColor == null
						&& ColorPrimaryText != null
						&& ColorPrimaryText.length( ) > 0 )
					{
						primaryTextColor = Color.parseColor( ColorPrimaryText );
					}
				return primaryTextColor != null ? primaryTextColor : Color.BLACK;
			}

		/**
		 * Null means the colour is not resolved yet. Once a value is set, the getters return it
		 * without parsing again.
		 */
		private Integer primaryTextColor;
		private Integer secundaryTextColor;

		public int getSecundaryColor( )
			{
				if ( secundaryColor == null
						&& ColorSecondary != null
						&& ColorSecondary.length( ) > 0 )
					{
						secundaryColor = Color.parseColor( ColorSecondary );
					}
				return secundaryColor != null ? secundaryColor : Color.BLACK;
			}

		public int getPrimaryColor( )
			{
				if ( primaryColor == null
						&& ColorPrimary != null
						&& ColorPrimary.length( ) > 0 )
					{
						primaryColor = Color.parseColor( ColorPrimary );
					}
				return primaryColor != null ? primaryColor : Color.BLACK;
			}

		private Integer primaryColor;
		private Integer secundaryColor;

		private ArrayList<GalvaroBlock> Blocks;

		/**
		 * Overwrites every cache, whether it was empty or already parsed. Once this has run,
		 * colours from the strings never take effect, whatever the call order.
		 */
		public void initialize(Context context)
			{
				primaryColor = context.getResources( ).getColor( R.color.primary_color );
				secundaryColor = context.getResources( ).getColor(
						R.color.secundary_color );
				primaryTextColor = context.getResources( ).getColor(
						R.color.primary_text_color );
				secundaryTextColor = context.getResources( ).getColor(
						R.color.secundary_text_color );
			}

		/**
		 * Returns the stored list itself, not a copy.
		 */
		public ArrayList<GalvaroBlock> getBlocks( )
			{
				return Blocks;
			}

		public void setBlocks(ArrayList<GalvaroBlock> blocks)
			{
				Blocks = blocks;
			}

	}
