/*
 * Lists the conditions of an entity selector block, one row per condition, showing its name, its
 * selected values and a count. Count and items are read through entityBlock on every call, so the
 * rows follow whatever the condition list holds when the list view asks. Rows are recycled: a
 * view's tag holds a ConditionHolder with its three text views, and a new holder is built when the
 * tag is missing or of another class.
 */
package nl.valneno.galvaro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import nl.valneno.galvaro.R;
import nl.valneno.galvaro.blocks.EntitySelectorBlock;
import nl.valneno.galvaro.models.Condition;
import nl.valneno.galvaro.models.Value;

public class ConditionAdapter extends BaseAdapter {

	private Context				context;
	private LayoutInflater		inflater;
	private EntitySelectorBlock entityBlock;

	public ConditionAdapter(Context context, EntitySelectorBlock block) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.entityBlock = block;
	}

	@Override
	public int getCount() {
		return entityBlock.getEntitySelector().getConditions().size();
	}

	@Override
	public Condition getItem(int position) {
		return entityBlock.getEntitySelector().getConditions().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, so they shift when conditions are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Condition condition = getItem(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_condition, null);
		}

		Object tag = convertView.getTag();
		ConditionHolder holder;
		if (tag == null || !tag.getClass().equals(ConditionHolder.class)) {
			// (Re)init :)
			holder = new ConditionHolder();
			holder.conditionNameTextView = (TextView) convertView.findViewById(R.id.condition_name_textview);
			holder.valueTextView = (TextView) convertView.findViewById(R.id.condition_value_textview);
			holder.valueCountTextView = (TextView) convertView.findViewById(R.id.condition_value_count_textview);
			convertView.setTag(holder);
		} else {
			holder = (ConditionHolder) tag;
		}

		// Joins the display names of the selected values with newlines, and i counts selected
		// names so a separator goes only between them; for A, B, C with A and C selected the text
		// is "A\nC".
		String currentValue = "";
		int i = 0;
		for (Value val : condition.getValues()) {
			if (val.isSelected()) {
				if (i > 0) {
					currentValue += "\n";
				}
				currentValue += val.getDisplayName();
				i++;
			}
		}

		holder.conditionNameTextView.setText(condition.getName());

		// When nothing is selected the value line is hidden, which also resets the visibility of a
		// recycled row that showed values before.
		if (currentValue.length() > 0) {
			holder.valueTextView.setText(currentValue);
			holder.valueTextView.setVisibility(View.VISIBLE);
		} else {
			holder.valueTextView.setVisibility(View.GONE);
		}

		// The count is blank when every value is selected; otherwise it shows the total number of
		// values, not the number selected, so three values with one selected show "3".
		if (condition.isAllValuesSelected()) {
			holder.valueCountTextView.setText("");
		} else {
			holder.valueCountTextView.setText(condition.getValues().size() + "");
		}

		return convertView;
	}

	/*
	 * ViewHolder pattern.
	 */

	class ConditionHolder {
		TextView	conditionNameTextView;
		TextView	valueTextView;
		TextView	valueCountTextView;
	}

}
