/*
 * Inflates the licence layout and returns it. Beyond that, the fragment only keeps a Global helper
 * and the host activity as its context.
 */
package com.lanreRel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lanreRel.R;
import com.lanreRel.utils.Global;

public class FragmentLicence extends Fragment {

    private Context mContext;

    private Global global;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_licence, container, false);

        // A new Global is built from the host activity each time the view is created.
        global = new Global(getActivity());

        getElements(view);

        return view;
    }

    private void getElements(View view) {
        // getActivity() returns the host here because getElements runs inside onCreateView, while
        // the fragment is attached.
        mContext = getActivity();

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
