/*
 * Lists the values of a Condition, showing each value's display name and a delete icon only for
 * selected values. Count and items are read from condition.getValues() on every call, so
 * ValuesActivity can map a tapped position straight back into that list. Rows are recycled through
 * a ValueHolder kept as the view's tag, which is rebuilt when the tag is absent or of another
 * class.
 */
package nl.valneno.galvaro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import nl.valneno.galvaro.R;
import nl.valneno.galvaro.models.Condition;
import nl.valneno.galvaro.models.Value;

public class ValueAdapter extends BaseAdapter {

    private Context          context;
    private LayoutInflater   inflater;
    private Condition        condition;

    public ValueAdapter(Context context, Condition condition) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.condition = condition;
    }

    @Override
    public int getCount() {
        return condition.getValues().size();
    }

    @Override
    public Value getItem(int position) {
        return condition.getValues().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they match the indexes ValuesActivity uses but shift if the value
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Value value = getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_value, null);
        }

        Object tag = convertView.getTag();
        ValueHolder holder;
        if (tag == null || !tag.getClass().equals(ValueHolder.class)) {
            // (Re)init :)
            holder = new ValueHolder();
            holder.valueNameTextView = (TextView) convertView.findViewById(R.id.value_name_textview);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.value_delete_imageview);
            convertView.setTag(holder);
        } else {
            holder = (ValueHolder) tag;
        }

        holder.valueNameTextView.setText(value.getDisplayName());

        // Visibility is set both ways on every bind, because a recycled row may still show the
        // icon from a value that was selected.
        holder.deleteView.setVisibility(value.isSelected() ? View.VISIBLE : View.GONE);

        return convertView;
    }

    /*
     * ViewHolder pattern.
     */

    class ValueHolder {
        TextView    valueNameTextView;
        ImageView   deleteView;
    }

}
