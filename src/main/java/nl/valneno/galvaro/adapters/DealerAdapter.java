/*
 * Lists dealers from a given list, each row showing the dealer's name and its distance in
 * kilometres. The adapter keeps a reference to the list passed in. Rows are recycled through a
 * DealerHolder stored as the view's tag, which is replaced when the tag is absent or of another
 * class.
 */
package nl.valneno.galvaro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import nl.valneno.galvaro.R;
import nl.valneno.galvaro.models.Dealer;

public class DealerAdapter extends BaseAdapter {

    private Context            context;
    private LayoutInflater     inflater;
    private ArrayList<Dealer>  dealers;

    public DealerAdapter(Context context, ArrayList<Dealer> dealers) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.dealers = dealers;
    }

    @Override
    public int getCount() {
        return dealers.size();
    }

    @Override
    public Dealer getItem(int position) {
        return dealers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the list, not dealer identities, so they change if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Dealer dealer = getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_dealer, null);
        }

        Object tag = convertView.getTag();
        DealerHolder holder;
        if (tag == null || !tag.getClass().equals(DealerHolder.class)) {
            // (Re)init :)
            holder = new DealerHolder();
            holder.titleTextView = (TextView) convertView.findViewById(R.id.dealer_title_textview);
            holder.subtitleTextView = (TextView) convertView.findViewById(R.id.dealer_subtitle_textview);
            convertView.setTag(holder);
        } else {
            holder = (DealerHolder) tag;
        }

        holder.titleTextView.setText(dealer.getName());

        // getDistance() is read as metres and divided by 1000 as a double, then shown with one
        // decimal, so 2340 becomes "2.3 km". String.format uses the default locale, so the decimal
        // separator can be a comma.
        holder.subtitleTextView.setText(String.format("%.1f", dealer.getDistance() / 1000.) + " km");

        return convertView;
    }

    /*
     * ViewHolder pattern.
     */

    class DealerHolder {
        TextView titleTextView;
        TextView subtitleTextView;
    }

}
