/*
 * Lists the news items of a NewsBlock, one row each with a title and a description. The adapter
 * keeps the block rather than its list, positions index news.getNews().getItems() directly, and
 * item ids are those positions. Rows are recycled through a NewsItemHolder kept as the view's tag,
 * which is created again when the tag is absent or of another class.
 */
package nl.valneno.galvaro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import nl.valneno.galvaro.R;
import nl.valneno.galvaro.blocks.NewsBlock;
import nl.valneno.galvaro.models.NewsItem;

public class NewsItemAdapter extends BaseAdapter {

    private Context    context;
    private LayoutInflater   inflater;
    private NewsBlock news;

    public NewsItemAdapter(Context context, NewsBlock news) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.news = news;
    }

    @Override
    public int getCount() {
        // Count and items read the block's list on every call.
        return news.getNews().getItems().size();
    }

    @Override
    public NewsItem getItem(int position) {
        return news.getNews().getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NewsItem item = getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_newsitem, null);
        }

        Object tag = convertView.getTag();
        NewsItemHolder holder;
        // Checking the exact class gives a view tagged by another holder type a fresh
        // NewsItemHolder instead of a failing cast.
        if (tag == null || !tag.getClass().equals(NewsItemHolder.class)) {
            // (Re)init :)
            holder = new NewsItemHolder();
            holder.titleTextView = (TextView) convertView.findViewById(R.id.newslist_title_textview);
            holder.descrTextView = (TextView) convertView.findViewById(R.id.newslist_description_textview);
            convertView.setTag(holder);
        } else {
            holder = (NewsItemHolder) tag;
        }

        // Title and description are set on every call, overwriting whatever a recycled row showed
        // before.
        holder.titleTextView.setText(item.getTitle());
        holder.descrTextView.setText(item.getDescription());

        return convertView;
    }

    /*
     * ViewHolder pattern.
     */

    class NewsItemHolder {
        TextView titleTextView;
        TextView descrTextView;
    }

}
