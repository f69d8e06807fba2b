package nl.valneno.galvaro.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import nl.valneno.galvaro.R;
import nl.valneno.galvaro.blocks.GalvaroBlock;

/**
 * Grid adapter for GalvaroBlock tiles. Item ids are plain list positions, so they shift if the list
 * changes.
 */
public class BlockAdapter extends BaseAdapter {

	private Context				context;
	private LayoutInflater		inflater;
	private ArrayList<GalvaroBlock> blocks;

	public BlockAdapter(Context context, ArrayList<GalvaroBlock> blocks) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.blocks = blocks;
	}

	@Override
	public int getCount() {
		return blocks.size();
	}

	@Override
	public GalvaroBlock getItem(int position) {
		return blocks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GalvaroBlock block = getItem(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gridview_block, null);
		}

		// A recycled view may carry no tag or a tag of another type. A holder is reused only when
		// the tag's class is exactly BlockHolder; otherwise the views are looked up again.
		Object tag = convertView.getTag();
		BlockHolder holder;
		if (tag == null || !tag.getClass().equals(BlockHolder.class)) {
			// (Re)init :)
			holder = new BlockHolder();

			holder.imageView = (ImageView) convertView.findViewById(R.id.block_imageview);
			holder.textView = (TextView) convertView.findViewById(R.id.block_textview);

			// This background is built only when a holder is created and is reused with it
			// afterwards; its colour is set for each block below. The corner radius of 10 is in
			// pixels, not dp.
			GradientDrawable roundedRect = new GradientDrawable();
			roundedRect.setShape(GradientDrawable.RECTANGLE);
			roundedRect.setCornerRadius(10f);

			holder.drawable = new LayerDrawable(new Drawable[] { roundedRect });

			convertView.setTag(holder);
		} else {
			holder = (BlockHolder) tag;
		}

		// Icon and name are set on every call, because a recycled view still shows the previous
		// block's content.
		holder.imageView.setImageDrawable(block.getIcon(context));
		holder.textView.setText(block.getName());

		holder.imageView.setBackgroundColor(block.getColor());
		((GradientDrawable) holder.drawable.getDrawable(0)).setColor(block.getColor());

		holder.imageView.setBackgroundDrawable(holder.drawable);

		return convertView;
	}

	/*
	 * ViewHolder pattern.
	 */

	class BlockHolder {
		ImageView	imageView;
		TextView	textView;
		LayerDrawable drawable;
	}

}
