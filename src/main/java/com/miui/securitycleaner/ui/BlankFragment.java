package com.miui.securitycleaner.ui;

import android.app.Fragment;

/**
 * Fragment with no view or state; the framework recreates it reflectively.
 */
public class BlankFragment extends Fragment {

    public BlankFragment() {
        // Required empty public constructor
    }

}
