/*
 * Shows a text link that opens a system chooser for sending a plain-text email with a preset
 * recipient and subject. If no app can handle the request, a toast is shown instead.
 */
package com.ralsafen.lib.tuninglistactivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class GiveUsFeedbackFragment extends Fragment {
    /**
     * These defaults are kept only when no activity is attached as the view is created; otherwise
     * string resources replace them.
     */
    private String emailAddress = "feedback@mail.example";
    private String emailSubject = "about tuner - android";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.give_us_feedback_fragment, container, false);

        TextView textSentEmail = (TextView) rootView.findViewById(R.id.textSentEmail);

        // getActivity() is null when the fragment is detached, and in that case the field defaults
        // stay in use.
        if (getActivity() != null) {
            emailAddress = getActivity().getString(R.string.email);
            emailSubject = getActivity().getString(R.string.emailSubject);
        }

        textSentEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SEND with a text/plain type lists every app that accepts shared text.
                // EXTRA_EMAIL expects an array, and the body is left empty.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
                intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                intent.putExtra(Intent.EXTRA_TEXT, "");
                // The chooser wraps the intent. A missing handler throws
                // ActivityNotFoundException, which is caught so the tap shows a toast instead of
                // crashing.
                try {
                    startActivity(Intent.createChooser(intent, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootView;
    }
}
