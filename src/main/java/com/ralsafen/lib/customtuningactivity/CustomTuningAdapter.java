/*
 * Adapts a caller-owned string list for a ListView, drawing the selected position in black and
 * every other row in gray. The list is held by reference, so the owner's edits show after
 * notifyDataSetChanged, and setSelected likewise needs that call to redraw.
 */
package com.ralsafen.lib.customtuningactivity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomTuningAdapter extends BaseAdapter {
    /**
     * -1 matches no position, so no row is black until setSelected is called.
     */
    private int mSelectedNote = -1;

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<String> mDataSource;

    public CustomTuningAdapter(Context context, ArrayList<String> items) {
        mContext = context;
        mDataSource = items;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row; convertView is not used.
        View rowView = mInflater.inflate(R.layout.simple_list_item_single_choice, parent, false);

        TextView textNote = (TextView) rowView.findViewById(R.id.textCustomTuningNote);
        textNote.setText(mDataSource.get(position));

        if (mSelectedNote == position) {
            textNote.setTextColor(Color.rgb(0, 0, 0));
        } else {
            textNote.setTextColor(Color.rgb(176, 176, 176));
        }

        return rowView;
    }
    public void setSelected(int position){
        mSelectedNote = position;
    }
}
