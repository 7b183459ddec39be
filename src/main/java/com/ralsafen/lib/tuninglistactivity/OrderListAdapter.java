/*
 * Supplies one row per OrderElement in the caller's list to a list view. Each row shows the
 * element's title and detail, in black when it is activated and light grey when it is not. The row
 * whose position equals the stored selected order gets the active check image, unless a custom
 * tuning is flagged. Callers set both the selected index and that flag from outside.
 */
package com.ralsafen.lib.tuninglistactivity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {
    /**
     * Callers set this directly; while it is true, no row gets the active check image, not even
     * the one at mSelectedOrder.
     */
    public boolean mCustomTuningSelected = false;

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<OrderElement> mDataSource;
    /**
     * Starts at 0, so row 0 is marked until setSelectedOrder is called.
     */
    private int mSelectedOrder;

    public OrderListAdapter(Context context, ArrayList<OrderElement> items){
        mContext = context;
        mDataSource = items;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() { return mDataSource.size(); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public Object getItem(int position) { return mDataSource.get(position); }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Passing parent with attachToRoot false gives the row the parent's layout params without
        // adding it; the list view adds it itself.
        View rowView = mInflater.inflate(R.layout.order_element, parent, false);
        TextView titleTextView = (TextView) rowView.findViewById(R.id.textTitle);
        TextView subtitleTextView = (TextView) rowView.findViewById(R.id.textDetail);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.imageOrderElementCheck);

        OrderElement rowSelected = (OrderElement) getItem(position) ;

        titleTextView.setText(rowSelected.title);
        subtitleTextView.setText(rowSelected.detail);
        if (rowSelected.activated) {
            titleTextView.setTextColor(Color.argb(255, 0, 0, 0));
            subtitleTextView.setTextColor(Color.argb(255, 0, 0, 0));
        }
        else {
            titleTextView.setTextColor(Color.argb(255, 176, 176, 176));
            subtitleTextView.setTextColor(Color.argb(255, 176, 176, 176));
        }

        // Every row starts with the inactive image, so at most one row ends up with the active
        // one.
        imageView.setImageResource(R.drawable.checkpasif);

        if ( (mSelectedOrder==position) && (!mCustomTuningSelected) ){
            imageView.setImageResource(R.drawable.check);
        }

        return rowView;
    }

    /**
     * Only stores the index; rows already on screen change when the list next asks for their
     * views.
     */
    public void setSelectedOrder(int selectedOrder) {
        mSelectedOrder = selectedOrder;
    }
}
