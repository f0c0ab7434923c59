/*
 * Displays the static fragment_one layout with no data loading or listeners; onCreateView only
 * inflates it.
 */
package com.brilaro.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilaro.etest.login.R;

public class oneFragment extends Fragment {


    public oneFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_one, container, false);
    }

}
