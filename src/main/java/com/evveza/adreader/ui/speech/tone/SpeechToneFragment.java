package com.evveza.adreader.ui.speech.tone;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * The listen-to-book voice chooser.
 */
public class SpeechToneFragment extends Fragment {

    /** The position of tone in toneNames, -1 when it is not there (or either is missing). */
    public static int indexOfTone(String tone, List<String> toneNames) {
        if (tone == null || toneNames == null) return -1;
        return toneNames.indexOf(tone);
    }
}
