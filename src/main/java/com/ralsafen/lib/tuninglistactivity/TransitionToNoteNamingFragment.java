/*
 * A settings row that opens NoteNamingListActivity when tapped, with a setter that lets its owner
 * change the label shown on it.
 */
package com.ralsafen.lib.tuninglistactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TransitionToNoteNamingFragment extends Fragment {

    private TextView textNoteNaming;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){

        View view = inflater.inflate(R.layout.transition_to_note_naming, container, false);

        View viewNoteNaming = view.findViewById(R.id.viewNoteNaming);
        textNoteNaming = (TextView) view.findViewById(R.id.textNoteNaming);

        viewNoteNaming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), NoteNamingListActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Call this only after onCreateView has run, because textNoteNaming is assigned there.
     */
    public void setTextNoteNaming(String ts) {
        textNoteNaming.setText(ts);
    }
}
