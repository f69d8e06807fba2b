/*
 * Lists entities, each with a name, a description and an image that Universal Image Loader fetches
 * by URL. The file also holds two static helpers that convert between dp and pixels. The entity
 * list can be replaced through updateResults, which also makes attached views redraw. Rows are
 * recycled through an EntityHolder stored as the view's tag, and a new holder is made when the tag
 * is missing or of another class.
 */
package nl.valneno.galvaro.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import nl.valneno.galvaro.R;
import nl.valneno.galvaro.models.Entity;

public class EntityAdapter extends BaseAdapter {

    private Context          context;
    private LayoutInflater   inflater;
    private ArrayList<Entity> entities;

    public EntityAdapter(Context context, ArrayList<Entity> entities) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.entities = entities;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Entity getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list reference and then calls notifyDataSetChanged so the list view re-reads
     * the count and rows. Swapping the field without notifying would leave stale rows on screen,
     * or let the view index past the end of a shorter list.
     */
    public void updateResults(ArrayList<Entity> entities) {
        this.entities = entities;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Entity entity = getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_entity, null);
        }

        Object tag = convertView.getTag();
        EntityHolder holder;
        if (tag == null || !tag.getClass().equals(EntityHolder.class)) {
            // (Re)init :)
            holder = new EntityHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.entitylist_imageview);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.entitylist_name_textview);
            holder.descriptionTextView = (TextView) convertView.findViewById(R.id.entitylist_description_textview);
            convertView.setTag(holder);
        } else {
            holder = (EntityHolder) tag;
        }

        holder.nameTextView.setText(entity.getName());
        holder.descriptionTextView.setText(entity.getDescription());

        // ImageLoader.getInstance() returns the library's shared instance, which must be
        // configured with init before displayImage is used.
        ImageLoader.getInstance().displayImage(entity.getImageUrl(), holder.imageView);

        return convertView;
    }

    /**
     * Scales by densityDpi / 160, the baseline density; at 480 dpi the factor is 3, so 16 dp
     * becomes 48 px.
     */
    public static float convertDpToPixel(float dp, Context ctx) {
        Resources resources = ctx.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Inverse of convertDpToPixel: at 480 dpi the divisor is 3, so 48 px becomes 16 dp.
     */
    public static float convertPixelsToDp(float px, Context ctx) {
        Resources resources = ctx.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /*
     * ViewHolder pattern.
     */

    class EntityHolder {
        ImageView   imageView;
        TextView    nameTextView;
        TextView    descriptionTextView;
    }

}
