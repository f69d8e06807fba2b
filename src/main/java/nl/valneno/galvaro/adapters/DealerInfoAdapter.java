/*
 * Lists the properties of one Dealer as key and value rows. Count and items are read from
 * dealer.getProperties() on each call, so positions index that list directly and the rows reflect
 * its current contents. Rows are recycled through a DealerInfoHolder kept as the view's tag. A new
 * holder is built when the tag is missing or belongs to another class.
 */
package nl.valneno.galvaro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import nl.valneno.galvaro.R;
import nl.valneno.galvaro.models.Dealer;
import nl.valneno.galvaro.models.DealerInfo;

public class DealerInfoAdapter extends BaseAdapter {

    private Context            context;
    private LayoutInflater     inflater;
    private Dealer             dealer;

    public DealerInfoAdapter(Context context, Dealer dealer) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.dealer = dealer;
    }

    @Override
    public int getCount() {
        return dealer.getProperties().size();
    }

    @Override
    public DealerInfo getItem(int position) {
        return dealer.getProperties().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DealerInfo dealerInfo = getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_dealerinfo, null);
        }

        Object tag = convertView.getTag();
        DealerInfoHolder holder;
        // Comparing the exact class keeps a tag set by some other holder type from reaching the
        // cast below and throwing ClassCastException.
        if (tag == null || !tag.getClass().equals(DealerInfoHolder.class)) {
            // (Re)init :)
            holder = new DealerInfoHolder();
            holder.keyTextView = (TextView) convertView.findViewById(R.id.dealerinfo_key_textview);
            holder.valueTextView = (TextView) convertView.findViewById(R.id.dealerinfo_value_textview);
            convertView.setTag(holder);
        } else {
            holder = (DealerInfoHolder) tag;
        }

        // Both texts are set on every call, so a recycled row never keeps the previous property's
        // key or value.
        holder.keyTextView.setText(dealerInfo.getKey());
        holder.valueTextView.setText(dealerInfo.getValue());

        return convertView;
    }

    /*
     * ViewHolder pattern.
     */

    class DealerInfoHolder {
        TextView keyTextView;
        TextView valueTextView;
    }

}
