/*
 * Turns a list of NoteNamingElement into rows with a title and a check image. The active check
 * appears only on the row whose position equals the selected index. The caller sets the index,
 * then calls notifyDataSetChanged to redraw.
 */
package com.ralsafen.lib.tuninglistactivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class NoteNamingListAdapter extends BaseAdapter {
    private int mSelectedNoteNaming;

    /**
     * Holds the caller's list reference, so entries the caller adds appear after a
     * data-set-changed notification.
     */
    private ArrayList<NoteNamingElement> mDataSource;

    private Context mContext;

    private LayoutInflater mInflater;

    public NoteNamingListAdapter(Context context, ArrayList<NoteNamingElement> items) {
        mContext = context;
        mDataSource = items;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataSource.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        NoteNamingElement noteNamingElement = (NoteNamingElement) getItem(position);

        // Each call inflates a new row rather than reusing the passed view, so every row is
        // rebuilt with the current selection.
        View rowView = mInflater.inflate(R.layout.notenaming_element, viewGroup, false);

        TextView textTitleNoteNaming = (TextView) rowView.findViewById(R.id.textTitleNoteNaming);
        ImageView imageCheck = (ImageView) rowView.findViewById(R.id.imageNoteNamingElementCheck);

        textTitleNoteNaming.setText(noteNamingElement.title);
        // The inactive image is set first and replaced only on the selected row, so each row shows
        // exactly one of the two.
        imageCheck.setImageResource(R.drawable.checkpasif);

        if (mSelectedNoteNaming == position) {
            imageCheck.setImageResource(R.drawable.check);
        }

        return rowView;
    }

    /**
     * No bounds check is made. An index outside 0 to count-1 leaves every row unchecked.
     */
    public void setSelectedNoteNaming(int index) {
        mSelectedNoteNaming = index;
    }
}
