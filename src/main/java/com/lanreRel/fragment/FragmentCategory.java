/*
 * Lists the categories handed in under the "category" argument in a vertical, scale-in animated
 * list. If no arguments are set, the list stays empty and nothing is shown.
 */
package com.lanreRel.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanreRel.R;
import com.lanreRel.adapter.MainCategoryAdapter;
import com.lanreRel.model.CategoryOrderClass;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class FragmentCategory extends Fragment {

    private ArrayList<CategoryOrderClass> categoryOrderClassArrayList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The cast trusts the serialized argument to be an ArrayList of CategoryOrderClass; a
            // wrong type would fail here with a ClassCastException.
            categoryOrderClassArrayList = (ArrayList<CategoryOrderClass>) bundle.getSerializable("category");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        getElements(view);
        // Reads the list from onCreate, which runs before onCreateView.
        Log.e("Main_Category_Size", categoryOrderClassArrayList.size() + "_");
        return view;
    }

    private void getElements(View view) {
        RecyclerView rvMainCategory = view.findViewById(R.id.rvMainCategory);
        rvMainCategory.setHasFixedSize(true);
        rvMainCategory.setLayoutManager(new LinearLayoutManager(getActivity()));
        MainCategoryAdapter mainCategoryAdapter = new MainCategoryAdapter(getActivity(), categoryOrderClassArrayList);
        rvMainCategory.setAdapter(mainCategoryAdapter);
        // The animation wrapper replaces the plain adapter set just above; items animate only the
        // first time they appear, over 500 ms.
        AnimationAdapter animatorAdapter = new ScaleInAnimationAdapter(mainCategoryAdapter);
        animatorAdapter.setFirstOnly(true);
        animatorAdapter.setDuration(500);
        animatorAdapter.setInterpolator(new OvershootInterpolator(.9f));
        rvMainCategory.setAdapter(animatorAdapter);

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
