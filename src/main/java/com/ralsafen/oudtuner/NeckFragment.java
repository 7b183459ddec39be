/*
 * Shows six strings on a neck image, plays a reference tone for the tapped string, and keeps the
 * host MainActivity's shared flags (mAutoModeOn, mPlayCnt, mSelectedString) in step with the
 * buttons. onAttach caches the host. onCreateView builds a SoundManager from six starting
 * frequencies and routes each string's three tap targets to one handler per string. Each handler
 * plays the tone through playString, records the string in the activity and switches to manual
 * mode. highlightString, which this class does not call itself, redraws the neck and, a set number
 * of calls after a manual tap, copies the remembered string back into mSelectedString. The repeat
 * setting is persisted to the "File1" preferences.
 */
package com.ralsafen.oudtuner;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsafen.lib.soundprocessing.SoundManager;

public class NeckFragment extends Fragment {
    /**
     * Built in onCreateView. String numbers 1 to 6 map to its sound indices 0 to 5, since
     * playString subtracts one.
     */
    SoundManager soundManager;

    private ImageView imgNeck;

    public ImageButton imgBtnAuto;
    public Button btnAuto;
    public ImageButton btnE;
    public ImageButton btnA;
    public ImageButton btnD;
    public ImageButton btnG;
    public ImageButton btnB;
    public ImageButton btnEh;
    public ImageButton btnE_2;
    public ImageButton btnA_2;
    public ImageButton btnD_2;
    public ImageButton btnG_2;
    public ImageButton btnB_2;
    public ImageButton btnEh_2;
    public ImageButton imgBtnRepeatPlay;

    public ImageView imageS1;
    public ImageView imageS2;
    public ImageView imageS3;
    public ImageView imageS4;
    public ImageView imageS5;
    public ImageView imageS6;

    public TextView textS1;
    public TextView textS2;
    public TextView textS3;
    public TextView textS4;
    public TextView textS5;
    public TextView textS6;

    private MediaPlayer mpS;

    private int soundS1;
    private int soundS2;
    private int soundS3;
    private int soundS4;
    private int soundS5;
    private int soundS6;

    /**
     * String number (1 to 6) of the last manual selection, or 0 once highlightString has restored
     * it into mSelectedString.
     */
    private int justSelectedStringInManualMode = 0;
    /**
     * Zero means disarmed. A manual string tap or turning auto mode off sets it to 1, and every
     * highlightString call raises it, so the restore there fires on the second call after arming.
     * Nothing resets it afterwards, so it keeps counting past 3.
     */
    private int counterSwitchToManualBug = 0;

    /**
     * Host activity, cast in onAttach. Every handler reads and writes its public flags, so the
     * fragment only works inside MainActivity; any other host fails the cast with
     * ClassCastException.
     */
    MainActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Must run before onCreateView, which passes mActivity to the SoundManager; the fragment
        // lifecycle calls onAttach first.
        mActivity = (MainActivity)getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-syncs the repeat icon with the activity's flag each time the fragment becomes
        // visible, since mPlayCnt is stored on the activity.
        if (mActivity.mPlayCnt) {
            imgBtnRepeatPlay.setImageResource(R.drawable.repeat_play_on);
        }
        else {
            imgBtnRepeatPlay.setImageResource(R.drawable.repeat_play_off);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.neck_fragment, container, false);

        // create the Sound Manager
        soundManager = new SoundManager(mActivity, new double[] {69.3, 92.5, 123.47, 164.81, 220, 293.66});

        imgBtnRepeatPlay = (ImageButton) view.findViewById(R.id.imgBtnRepeatPlay);
        imgNeck = (ImageView) view.findViewById(R.id.imgNeck);
        imageS1 = (ImageView) view.findViewById(R.id.imageS1);
        imageS2 = (ImageView) view.findViewById(R.id.imageS2);
        imageS3 = (ImageView) view.findViewById(R.id.imageS3);
        imageS4 = (ImageView) view.findViewById(R.id.imageS4);
        imageS5 = (ImageView) view.findViewById(R.id.imageS5);
        imageS6 = (ImageView) view.findViewById(R.id.imageS6);
        textS1 = (TextView) view.findViewById(R.id.textS1);
        textS2 = (TextView) view.findViewById(R.id.textS2);
        textS3 = (TextView) view.findViewById(R.id.textS3);
        textS4 = (TextView) view.findViewById(R.id.textS4);
        textS5 = (TextView) view.findViewById(R.id.textS5);
        textS6 = (TextView) view.findViewById(R.id.textS6);

        // Each string has three tap targets (this image, btnX and btnX_2), and all three call the
        // same handler. Behaviour changes therefore belong in the imgBtn…Clicked methods, not in
        // these listeners.
        imageS1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBtnEClicked();
            }
        });
        imageS2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBtnAClicked();
            }
        });
        imageS3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBtnDClicked();
            }
        });
        imageS4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBtnGClicked();
            }
        });
        imageS5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBtnBClicked();
            }
        });
        imageS6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBtnEhClicked();
            }
        });

        imgBtnRepeatPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBtnRepeatPlayClicked();
            }
        });

        // imgBtnAuto and btnAuto are two controls for one toggle, and both are restyled together
        // wherever auto mode changes.
        imgBtnAuto = (ImageButton)view.findViewById(R.id.imgBtnAuto);
        imgBtnAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBtnAutoClicked();
            }
        });
        btnAuto = (Button)view.findViewById(R.id.btnAuto);
        btnAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBtnAutoClicked();
            }
        });
        btnE = (ImageButton) view.findViewById(R.id.btnE);
        btnE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBtnEClicked();
            }
        });
        btnA = (ImageButton) view.findViewById(R.id.btnA);
        btnA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBtnAClicked();
            }
        });
        btnD = (ImageButton) view.findViewById(R.id.btnD);
        btnD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBtnDClicked();
            }
        });
        btnG = (ImageButton) view.findViewById(R.id.btnG);
        btnG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBtnGClicked();
            }
        });
        btnB = (ImageButton) view.findViewById(R.id.btnB);
        btnB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBtnBClicked();
            }
        });
        btnEh = (ImageButton) view.findViewById(R.id.btnEh);
        btnEh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBtnEhClicked();
            }
        });
        btnE_2 = (ImageButton) view.findViewById(R.id.btnE_2);
        btnE_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBtnEClicked();
            }
        });
        btnA_2 = (ImageButton) view.findViewById(R.id.btnA_2);
        btnA_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBtnAClicked();
            }
        });
        btnD_2 = (ImageButton) view.findViewById(R.id.btnD_2);
        btnD_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBtnDClicked();
            }
        });
        btnG_2 = (ImageButton) view.findViewById(R.id.btnG_2);
        btnG_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBtnGClicked();
            }
        });
        btnB_2 = (ImageButton) view.findViewById(R.id.btnB_2);
        btnB_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBtnBClicked();
            }
        });
        btnEh_2 = (ImageButton) view.findViewById(R.id.btnEh_2);
        btnEh_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBtnEhClicked();
            }
        });

        // Starts with every string unlit; the neck image keeps whatever the layout sets until
        // highlightString runs.
        setStringsOff();

        return view;
    }

    /**
     * Rebuilds the string tones from a new frequency array, indexed like the constructor's, so
     * entry 0 plays for string 1.
     */
    public void updateSounds(double[] frequencies) {
        soundManager.createStringSounds(frequencies);
    }

    /**
     * stringNum 0 shows the plain neck with nothing lit. Values 1 to 6 show that string's neck
     * image and light only its button. Any other value leaves the views untouched but still runs
     * the counter step below.
     */
    public void highlightString(int stringNum) {
        switch (stringNum) {
            case 0:
                imgNeck.setImageResource(R.drawable.guitarneck);
                setStringsOff();
                break;
            case 1:
                imgNeck.setImageResource(R.drawable.guitarnecke);
                setStringsOff();
                setStringButtonOn(textS1, imageS1);
                break;
            case 2:
                imgNeck.setImageResource(R.drawable.guitarnecka);
                setStringsOff();
                setStringButtonOn(textS2, imageS2);
                break;
            case 3:
                imgNeck.setImageResource(R.drawable.guitarneckd);
                setStringsOff();
                setStringButtonOn(textS3, imageS3);
                break;
            case 4:
                imgNeck.setImageResource(R.drawable.guitarneckg);
                setStringsOff();
                setStringButtonOn(textS4, imageS4);
                break;
            case 5:
                imgNeck.setImageResource(R.drawable.guitarneckb);
                setStringsOff();
                setStringButtonOn(textS5, imageS5);
                break;
            case 6:
                imgNeck.setImageResource(R.drawable.guitarneckeh);
                setStringsOff();
                setStringButtonOn(textS6, imageS6);
                break;
        }

        // Example: tapping string 4 sets the counter to 1 and justSelectedStringInManualMode to 4.
        // The next call raises the counter to 2 and the one after to 3; if auto mode is still off,
        // mSelectedString becomes 4 again, whatever string that call was given.
        if (counterSwitchToManualBug != 0) {
            counterSwitchToManualBug++;
        }
        // The check needs exactly 3, so later calls that push the counter to 4 and beyond leave
        // mSelectedString alone until a new tap re-arms it.
        if (mActivity.mAutoModeOn == false && counterSwitchToManualBug == 3) {
            mActivity.mSelectedString = justSelectedStringInManualMode;
            justSelectedStringInManualMode = 0;
        }
    }

    public void imgBtnRepeatPlayClicked() {
        // Stops any tone first, so a loop started under the old setting does not keep running
        // after the mode flips.
        stopPlaying();

        if (mActivity.mPlayCnt) {
            imgBtnRepeatPlay.setImageResource(R.drawable.repeat_play_off);
            mActivity.mPlayCnt = false;
        }
        else {
            imgBtnRepeatPlay.setImageResource(R.drawable.repeat_play_on);
            mActivity.mPlayCnt = true;
        }

        // Saved under the savedparamPlayContinuously key in "File1"; commit writes synchronously
        // on the calling thread.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("File1", Context.MODE_PRIVATE).edit();
        editor.putBoolean(getString(R.string.savedparamPlayContinuously), mActivity.mPlayCnt);
        editor.commit();
    }

    //  toggles auto mode; turning it off selects string e
    public void imgBtnAutoClicked() {
        // Turning auto off lights string 1 and arms the counter in highlightString, which then
        // restores string 1 into mSelectedString. Turning auto on clears all highlights.
        if (mActivity.mAutoModeOn) {
            imgBtnAuto.setImageResource(R.drawable.checked_off);
            btnAuto.setTextColor(Color.argb(255, 200, 200, 200));
            mActivity.mAutoModeOn = false;
            setStringsOff();
            setStringButtonOn(textS1, imageS1); // small bug :  auto button gives srting e instead of string under cursor
            justSelectedStringInManualMode = 1; // to rememeber if I get back to manual mode, string e is selected
            counterSwitchToManualBug = 1;
        }
        else {
            imgBtnAuto.setImageResource(R.drawable.checked_on);
            btnAuto.setTextColor(Color.argb(255, 80, 190, 0));
            // The counter is not cleared here. If it is still below 3, the next highlightString
            // calls run it past 3 while auto mode is on, and no restore happens.
            mActivity.mAutoModeOn = true;
            setStringsOff();
        }
    }

    public void stopPlaying() {
        soundManager.stop();
    }

    // in continuous mode, clicking the playing string stops it and clicking another string switches to it
    int stringPlaying = 0;
    /**
     * The branches treat -1 from isPlaying() as silence. In continuous mode, silence starts a
     * looping tone, and a tap on another string replaces the sounding one. A second tap on the
     * sounding string stops it and resets stringPlaying to 0. Example: tap 3 loops index 2, tap 5
     * switches to index 4, and tap 5 again stops.
     */
    void playString(int selectedString) {
        if (mActivity.mPlayCnt && soundManager.isPlaying() == -1) {
            soundManager.stop();
            soundManager.setLooping(mActivity.mPlayCnt);
            // selectedString is 1 to 6, so play receives 0 to 5.
            soundManager.play(selectedString-1);
            stringPlaying = selectedString;
        }
        else if (mActivity.mPlayCnt && soundManager.isPlaying() != -1 && stringPlaying != selectedString) {
            soundManager.stop();
            soundManager.setLooping(mActivity.mPlayCnt);
            soundManager.play(selectedString-1);
            stringPlaying = selectedString;
        }
        else if (mActivity.mPlayCnt && soundManager.isPlaying() != -1 && stringPlaying == selectedString) {
            soundManager.stop();
            stringPlaying = 0;
        }

        // This check is separate from the chain above, which only acts when mPlayCnt is true, so
        // exactly one path runs per tap. Without continuous play, every tap restarts a single
        // non-looping tone.
        if (!mActivity.mPlayCnt) {
            soundManager.stop();
            soundManager.setLooping(mActivity.mPlayCnt);
            soundManager.play(selectedString-1);
            stringPlaying = selectedString;
        }
    }

    /**
     * Shared by imageS1, btnE and btnE_2. Plays string 1, stores it as both the activity's
     * selection and the remembered manual string, and arms the counter for highlightString. It
     * then forces manual mode and greys the auto controls. The five sibling handlers do the same
     * for strings 2 to 6.
     */
    public void imgBtnEClicked() {
        playString(1);

        mActivity.mSelectedString = 1;
        justSelectedStringInManualMode = 1;
        counterSwitchToManualBug = 1;

        // playString runs before auto mode is switched off, but it only reads mPlayCnt, so this
        // order does not change the tone.
        mActivity.mAutoModeOn = false;
        setStringsOff();
        setStringButtonOn(textS1, imageS1);
        imgBtnAuto.setImageResource(R.drawable.checked_off);
        btnAuto.setTextColor(Color.argb(255, 200, 200, 200));
    }
    /**
     * Same steps as imgBtnEClicked for string 2; the number passed to playString and stored must
     * match the lit textS2/imageS2 pair.
     */
    public void imgBtnAClicked() {
        playString(2);

        mActivity.mSelectedString = 2;
        justSelectedStringInManualMode = 2;
        counterSwitchToManualBug = 1;

        mActivity.mAutoModeOn = false;
        setStringsOff();
        setStringButtonOn(textS2, imageS2);
        imgBtnAuto.setImageResource(R.drawable.checked_off);
        btnAuto.setTextColor(Color.argb(255, 200, 200, 200));
    }

    /**
     * Lit style: black label and the string_btn_on drawable. Callers clear all strings first with
     * setStringsOff, so only one stays lit.
     */
    private void setStringButtonOn(TextView textb, ImageView imageb) {
        textb.setTextColor(Color.argb(255, 0, 0, 0));
        imageb.setImageResource(R.drawable.string_btn_on);
    }

    /**
     * Same steps as imgBtnEClicked for string 3, lighting textS3/imageS3.
     */
    public void imgBtnDClicked() {
        playString(3);

        mActivity.mSelectedString = 3;
        justSelectedStringInManualMode = 3;
        counterSwitchToManualBug = 1;

        mActivity.mAutoModeOn = false;
        setStringsOff();
        setStringButtonOn(textS3, imageS3);
        imgBtnAuto.setImageResource(R.drawable.checked_off);
        btnAuto.setTextColor(Color.argb(255, 200, 200, 200));
    }
    /**
     * Same steps as imgBtnEClicked for string 4, lighting textS4/imageS4.
     */
    public void imgBtnGClicked() {
        playString(4);

        mActivity.mSelectedString = 4;
        justSelectedStringInManualMode = 4;
        counterSwitchToManualBug = 1;

        mActivity.mAutoModeOn = false;
        setStringsOff();
        setStringButtonOn(textS4, imageS4);
        imgBtnAuto.setImageResource(R.drawable.checked_off);
        btnAuto.setTextColor(Color.argb(255, 200, 200, 200));
    }
    /**
     * Same steps as imgBtnEClicked for string 5, lighting textS5/imageS5.
     */
    public void imgBtnBClicked() {
        playString(5);

        mActivity.mSelectedString = 5;
        justSelectedStringInManualMode = 5;
        counterSwitchToManualBug = 1;

        mActivity.mAutoModeOn = false;
        setStringsOff();
        setStringButtonOn(textS5, imageS5);
        imgBtnAuto.setImageResource(R.drawable.checked_off);
        btnAuto.setTextColor(Color.argb(255, 200, 200, 200));
    }
    /**
     * Same steps as imgBtnEClicked for string 6, lighting textS6/imageS6.
     */
    public void imgBtnEhClicked() {
        playString(6);

        mActivity.mSelectedString = 6;
        justSelectedStringInManualMode = 6;
        counterSwitchToManualBug = 1;

        mActivity.mAutoModeOn = false;
        setStringsOff();
        setStringButtonOn(textS6, imageS6);
        imgBtnAuto.setImageResource(R.drawable.checked_off);
        btnAuto.setTextColor(Color.argb(255, 200, 200, 200));
    }

    /**
     * Unlit style for all six strings: the string_btn drawable and light-grey labels.
     */
    public void setStringsOff() {
        imageS1.setImageResource(R.drawable.string_btn);
        imageS2.setImageResource(R.drawable.string_btn);
        imageS3.setImageResource(R.drawable.string_btn);
        imageS4.setImageResource(R.drawable.string_btn);
        imageS5.setImageResource(R.drawable.string_btn);
        imageS6.setImageResource(R.drawable.string_btn);

        int colorGray = Color.argb(255, 240, 240, 240);
        textS1.setTextColor(colorGray);
        textS2.setTextColor(colorGray);
        textS3.setTextColor(colorGray);
        textS4.setTextColor(colorGray);
        textS5.setTextColor(colorGray);
        textS6.setTextColor(colorGray);
    }

    /**
     * Expects at least six names in string order. A shorter array throws
     * ArrayIndexOutOfBoundsException partway through, after the earlier labels have already been
     * set.
     */
    public void setNoteNames(String[] noteNames) {
        textS1.setText(noteNames[0]);
        textS2.setText(noteNames[1]);
        textS3.setText(noteNames[2]);
        textS4.setText(noteNames[3]);
        textS5.setText(noteNames[4]);
        textS6.setText(noteNames[5]);
    }
}
