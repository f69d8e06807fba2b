/*
 * Shows a list of bitmaps, one image per row, from a list that update can replace. Rows are
 * recycled through a ViewHolder stored as the view's tag. getView inflates a new row whenever the
 * given view is null or has no tag.
 */
package nl.valneno.galvaro.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import nl.valneno.galvaro.R;

public class PictureAdapter extends BaseAdapter {

    private ArrayList<Bitmap> images;
    private Context           mCtx;

    public PictureAdapter(Context ctx, ArrayList<Bitmap> images) {

        this.images = images;
        this.mCtx = ctx;
    }

    @Override
    public int getCount() {

        return images.size();
    }

    @Override
    public Bitmap getItem(int position) {

        return images.get(position);
    }

    /**
     * Swaps the list reference and notifies attached views, so they re-read the count and the rows
     * from the new list.
     */
    public void update(ArrayList<Bitmap> images) {

        this.images = images;
        this.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    public static class ViewHolder {
        public ImageView imageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(mCtx);
        ViewHolder viewHolder;

        // A view with any tag is treated as holding this adapter's ViewHolder and is cast without
        // a class check. Inflating with parent and false takes the row's layout params from parent
        // without attaching the row to it.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.row_picture, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.picture_imageview);

            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        Bitmap photo = getItem(position);

        viewHolder.imageView.setImageBitmap(photo);

        return convertView;
    }

}
