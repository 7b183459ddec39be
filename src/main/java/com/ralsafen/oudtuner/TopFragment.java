/*
 * Header fragment with the pitch readout and three navigation taps: the title opens
 * OrderListActivity, the shop button IabActivity and the settings button SettingsActivity. Its
 * views are looked up in onCreateView and filled through the public setNoteData. setNoteData must
 * not be called before the view exists, since the fields are null until then.
 */
package com.ralsafen.oudtuner;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsafen.lib.inappbilling.IabActivity;
import com.ralsafen.lib.tuninglistactivity.OrderListActivity;

public class TopFragment extends Fragment {

    private TextView txtFirstHarmonic;
    private TextView txtHz;
    @Nullable
    private TextView txtNote;
    private TextView txtNoteFooter;
    public TextView textTitle;

    private ImageView imgOK;

    private ImageButton imgbtnShop;
    private ImageButton imgbtnSettings;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.top_fragment, container, false);

        txtNote = (TextView) view.findViewById(R.id.txtNote);
        txtNoteFooter = (TextView) view.findViewById(R.id.txtNoteFooter);
        txtFirstHarmonic = (TextView) view.findViewById(R.id.txtFirstHarmonic);
        txtHz = (TextView) view.findViewById(R.id.txtHz);
        imgOK = (ImageView) view.findViewById(R.id.imgOK);

        textTitle = (TextView) view.findViewById(R.id.textTitle);
        textTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            goToTuningsPage();
            }
        });

        imgbtnSettings = (ImageButton) view.findViewById(R.id.imgbtnSettings);
        imgbtnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnSettingsClicked(view);
            }
        });

        imgbtnShop = (ImageButton) view.findViewById(R.id.imgbtnShop);
        imgbtnShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnGoToShopClicked(view);
            }
        });
        return view;
    }

    private void goToTuningsPage() {
        startActivity(new Intent(getActivity(), OrderListActivity.class));
    }

    private void btnGoToShopClicked(View view) {
        startActivity(new Intent(getActivity(), IabActivity.class));
    }

    private void btnSettingsClicked(View view) {
        startActivity(new Intent(getActivity(), SettingsActivity.class));
    }

    /**
     * Writes the note name, footer and frequency. It dims the frequency and its unit to 20% when
     * the frequency is exactly 0, and shows imgOK fully only when onKey is true.
     */
    public void setNoteData(float currFirstHarmonic, String currNote, String currNoteFooter, boolean onKey) {
        txtNote.setText(currNote);
        txtNoteFooter.setText(currNoteFooter);
        // One decimal via String.format with the default locale, so 123.456 shows as 123.5, and
        // the separator may be a comma on some devices.
        txtFirstHarmonic.setText(String.format("%.1f", currFirstHarmonic));
        // Only an exact 0 dims the readout; a tiny value such as 0.04 prints as 0.0 but stays
        // fully opaque.
        if (currFirstHarmonic == 0) {
            txtFirstHarmonic.setAlpha(0.2f);
            txtHz.setAlpha(0.2f);
        }
        else {
            txtFirstHarmonic.setAlpha(1.0f);
            txtHz.setAlpha(1.0f);
        }
        if (onKey) {
            imgOK.setAlpha(1.0f);
        }
        else {
            // Alpha 0 hides the check mark but keeps its layout space, so the header does not
            // shift when it appears.
            imgOK.setAlpha(0.0f);
        }
    }

}
