/*
 * Adapts the question list to card views for the swipe view: getCount and getItem read the list
 * that MainActivity passes in and changes, and getView inflates or reuses a card and writes the
 * sum into its text.
 */
package com.Example.app;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ids.FontLoader;
import app.ids.StateFlags;

import java.util.List;

public class SumAdapter extends BaseAdapter {

    List<StateFlags> items;
    Activity activity;

    /**
     * Keeps the caller's list reference, so MainActivity's removals and refills show up once it
     * calls notifyDataSetChanged.
     */
    SumAdapter(List<StateFlags> items, Activity activity) {
        this.activity = activity;
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // Ids are positions, so after the head card is removed each remaining card's id shifts
        // down by one.
        return position;
    }

    public static class ViewHolder {
        TextView bookText;
        FrameLayout background;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        ViewHolder viewHolder;
        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.bookText = rowView
                    .findViewById(R.id.bookText);

            viewHolder.bookText.setTypeface(FontLoader.load(activity, 0));
            viewHolder.background = rowView
                    .findViewById(R.id.background);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        StateFlags question = items.get(position);

        // For example, leftOperand 3, rightOperand 4 and shownSum 7 give "3 + 4 \n = 7", shown over
        // two lines.
        String text = question.leftOperand + " + " + question.rightOperand + " \n = " + question.shownSum;
        viewHolder.bookText.setText(text);

        // show log
        Log.d("getView()", text);
        Log.d("getView()", "Position: " + position);


        return rowView;
    }
}
