/*
 * Hosts a tabbed pager of three child pages and a category list that can be shown in its place,
 * plus a small floating menu that leads to the home screen or the edge-border screen. onCreateView
 * drives setup in a fixed order. getElements builds the pager, and through setupViewPager it fills
 * the page and title lists. initFabOptions wires the menu, and bindMainCategory fills the category
 * list before the list adapter is built. A category click switches the pager only when the
 * category's name equals a tab title. Tab events and the category image switch the screen between
 * list mode and pager mode.
 */
package com.lanreRel.fragment;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.lanreRel.R;
import com.lanreRel.activity.BorderEdgeLandingActivity;
import com.lanreRel.activity.HomeActivity;
import com.lanreRel.adapter.MainCategoryAdapter;
import com.lanreRel.model.CategoryOrderClass;
import com.lanreRel.utils.Global;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class WallpaperRootFragment extends Fragment {
    private RecyclerView rvMainCategory;
    /**
     * Filled by bindMainCategory; a row's position in this list is also used as the pager page
     * index when the row is clicked.
     */
    private ArrayList<CategoryOrderClass> categoryOrderClassArrayList = new ArrayList<>();
    private ImageView imgMainCategory;
    private View viewMainCategory;
    private Global global;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FloatingActionButton fabRoot,fabHome,fabBorderLight;
    /**
     * True while the floating menu is expanded; fabRoot flips it and closeFabMenu sets it back to
     * false.
     */
    private Boolean isOpen = false;
    private Animation fab_close, fab_open, fab_clock, fab_anticlock;
    private WallpaperManager wallpaperManager;
    private TextView txtHome,txtBorderLight;

    /**
     * Parallel lists filled together by ViewPagerAdapter.addFragment, so index i holds page i's
     * fragment and its tab title; the category click handler reads the titles.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<String> mFragmentTitleList = new ArrayList<>();
    /**
     * Set to true by a category click whose name matches one of the tab titles.
     */
    private boolean selectedTabStatus = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Builds the view and leaves it in pager mode, or in list mode when the bordertype argument is
     * 4kvideos; getElements must run first because every listener below uses the views it assigns.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpaper_root, container, false);

        global = new Global(getActivity());
        // Kept for redirectToEdgeBorder, which asks it which live wallpaper is currently set.
        wallpaperManager = WallpaperManager.getInstance(getActivity());

        getElements(view);
        initFabOptions(view);

        // Compared case-insensitively further down; any other value keeps the pager showing.
        String strVideoBorder = getArguments().getString("bordertype");

        // Must run before the adapter is created so the adapter starts with the three categories.
        bindMainCategory();

        try {
            // The plain adapter is set and then replaced by a ScaleInAnimationAdapter that wraps
            // it, so the list shows rows through the wrapper while clicks are still registered on
            // the inner adapter.
            MainCategoryAdapter adapter = new MainCategoryAdapter(getActivity(), categoryOrderClassArrayList);
            rvMainCategory.setAdapter(adapter);
            AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
            // Animates each row only the first time it appears, over 500 ms, with an overshoot
            // tension of 0.9.
            animationAdapter.setFirstOnly(true);
            animationAdapter.setDuration(500);
            animationAdapter.setInterpolator(new OvershootInterpolator(.9f));
            rvMainCategory.setAdapter(animationAdapter);

            adapter.setOnItemClickListener(new MainCategoryAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view, int clicktype) {
                    // Only click type 1 is acted on; other types are ignored.
                    if(clicktype==1){
                        try{
                            final CategoryOrderClass categoryOrderClass = categoryOrderClassArrayList.get(position);

                            // Only switch pages when the category has a matching tab title
                            for(int i=0;i<mFragmentTitleList.size();i++) {
                                if (categoryOrderClass.getCat_name().equals(mFragmentTitleList.get(i))) {
                                    selectedTabStatus = true;
                                }
                            }
                            if (selectedTabStatus == true) {
                                // The category position is used directly as the page index, which
                                // works because both lists use the same order; clicking the third
                                // category (position 2) matches title index 2 and shows the third
                                // page.
                                viewPager.setCurrentItem(position);

                                // Switches to pager mode: the list and its backing view are
                                // hidden, and the indicator takes the bottom-line colour.
                                rvMainCategory.setVisibility(View.GONE);
                                viewMainCategory.setVisibility(View.INVISIBLE);
                                tabLayout.setSelectedTabIndicatorColor(getActivity().getResources().getColor(R.color.colorbottomLine));
                                viewPager.setVisibility(View.VISIBLE);
                            } else {
                                Log.e("tabLayout", "Noooooo_");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // In 4kvideos mode the screen opens in list mode with the accent-coloured indicator; this
        // only happens when the list has entries, which bindMainCategory has just supplied.
        if(strVideoBorder.equalsIgnoreCase("4kvideos")) {
            if (categoryOrderClassArrayList.size() > 0) {
                Log.e("Heree1111", "Heree1111_" + tabLayout.getSelectedTabPosition());

                rvMainCategory.setVisibility(View.VISIBLE);
                viewMainCategory.setVisibility(View.VISIBLE);
                tabLayout.setSelectedTabIndicatorColor(getActivity().getResources().getColor(R.color.colorAccent));
                viewPager.setVisibility(View.GONE);
            }
        }else{
            Log.e("Nottt", "Hereeee");
        }

        // Tapping the image opens list mode; with an empty list it shows a toast and stays on the
        // pager.
        imgMainCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (categoryOrderClassArrayList.size() > 0) {
                    Log.e("Heree1111", "Heree1111_" + tabLayout.getSelectedTabPosition());

                    rvMainCategory.setVisibility(View.VISIBLE);
                    viewMainCategory.setVisibility(View.VISIBLE);
                    tabLayout.setSelectedTabIndicatorColor(getActivity().getResources().getColor(R.color.colorAccent));
                    viewPager.setVisibility(View.GONE);
                } else {
                    Log.e("Heree2222", "Heree2222_" + tabLayout.getSelectedTabPosition());

                    rvMainCategory.setVisibility(View.GONE);
                    global.showToast("No Record found");
                    tabLayout.setSelectedTabIndicatorColor(getActivity().getResources().getColor(R.color.colorbottomLine));
                    viewPager.setVisibility(View.VISIBLE);
                }
            }
        });

        // Selecting a tab returns the screen to pager mode.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                rvMainCategory.setVisibility(View.GONE);
                viewMainCategory.setVisibility(View.INVISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                tabLayout.setSelectedTabIndicatorColor(getActivity().getResources().getColor(R.color.colorbottomLine));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Tapping the tab that is already selected fires no selected event, so this handler is
            // what brings the user back from list mode through that tab.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                rvMainCategory.setVisibility(View.GONE);
                viewMainCategory.setVisibility(View.INVISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                tabLayout.setSelectedTabIndicatorColor(getActivity().getResources().getColor(R.color.colorbottomLine));
            }
        });

        return view;
    }

    /**
     * setupViewPager has to come before setupWithViewPager, because TabLayout builds its tabs from
     * the adapter's page titles when it is attached.
     */
    void getElements(View view) {

        rvMainCategory = view.findViewById(R.id.rvMainCategory);
        rvMainCategory.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvMainCategory.setLayoutManager(linearLayoutManager);

        imgMainCategory = view.findViewById(R.id.imgMainCategory);
        viewMainCategory = view.findViewById(R.id.viewMainCategory);

        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        // Keeps one page on each side alive, so with three pages the middle page holds both of its
        // neighbours.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);

    }

    private void setupViewPager(ViewPager viewPager) {
        // Pages are hosted by this fragment's child manager, so they live and go with its view.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // These titles must equal the category names in bindMainCategory, in the same order, or
        // category clicks will not match or will open the wrong page.
        adapter.addFragment(new BorderFragment(), "LORD SHIVA");
        adapter.addFragment(new ArtisticFragment(), "KRISHNA");
        adapter.addFragment(new FourKLiveFragment(), "GANESHA");
        viewPager.setAdapter(adapter);
    }

    /**
     * Reads and writes the outer fragment's lists rather than its own, so the pager and the
     * category click handler share one copy of the titles; getItem hands back the fragment
     * instances created in setupViewPager.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int pos) {
            return mFragmentList.get(pos);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Appends to both lists in one step so their indices stay aligned.
         */
        void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return mFragmentTitleList.get(pos);
        }
    }

    /**
     * Loads the four menu animations once and reuses them on every toggle; the mini buttons start
     * with no click handling until the menu opens.
     */
    private void initFabOptions(View view) {
        fabRoot = view.findViewById(R.id.fabRoot);
        fabHome = view.findViewById(R.id.fabHome);
        fabBorderLight = view.findViewById(R.id.fabBorderLight);
        fab_close = AnimationUtils.loadAnimation(getActivity(),R.anim.fab_close);
        fab_open = AnimationUtils.loadAnimation(getActivity(),R.anim.fab_open);
        fab_clock = AnimationUtils.loadAnimation(getActivity(),R.anim.fab_rotate_clock);
        fab_anticlock = AnimationUtils.loadAnimation(getActivity(),R.anim.fab_rotate_anticlock);

        txtHome = view.findViewById(R.id.txtHome);
        txtBorderLight = view.findViewById(R.id.txtBorderLight);

            // The second mini button always gets the edge-border label and icon.
            txtBorderLight.setText(getResources().getString(R.string.edge_border));
            fabBorderLight.setImageResource(R.mipmap.ic_edge_border);

        fabRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The collapse branch does the same steps as closeFabMenu; setClickable(false)
                // stops the hidden mini buttons from reacting to taps while the menu is collapsed.
                if(isOpen==true){
                    txtHome.setVisibility(View.INVISIBLE);
                    txtBorderLight.setVisibility(View.INVISIBLE);
                    fabHome.startAnimation(fab_close);
                    fabBorderLight.startAnimation(fab_close);
                    fabRoot.startAnimation(fab_anticlock);
                    fabHome.setClickable(false);
                    fabBorderLight.setClickable(false);
                    isOpen = false;
                }else {
                    txtHome.setVisibility(View.VISIBLE);
                    txtBorderLight.setVisibility(View.VISIBLE);
                    fabHome.startAnimation(fab_open);
                    fabBorderLight.startAnimation(fab_open);
                    fabRoot.startAnimation(fab_clock);
                    fabHome.setClickable(true);
                    fabBorderLight.setClickable(true);
                    isOpen = true;
                }
            }
        });

        fabHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToHome();
            }
        });

        fabBorderLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToEdgeBorder();
            }
        });

        // The text labels trigger the same actions as their buttons.
        txtHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToHome();
            }
        });
        txtBorderLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToEdgeBorder();
            }
        });

    }

    /**
     * Opens the home activity with a slide transition, then finishes the host activity so going
     * back does not return here.
     */
    private void redirectToHome() {
        startActivity(new Intent(getActivity(), HomeActivity.class));
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        getActivity().finish();
    }

    /**
     * Collapses the menu, then checks the current live wallpaper; getWallpaperInfo returns null
     * when a static image is set. If the live wallpaper belongs to this app and its service name
     * matches the magicborder service string, a warning dialog asks before going on. In every
     * other case the landing screen opens directly.
     */
    private void redirectToEdgeBorder() {
        closeFabMenu();

        if(wallpaperManager.getWallpaperInfo()!=null && wallpaperManager.getWallpaperInfo().getPackageName().equals(getActivity().getPackageName())) {
            if(wallpaperManager.getWallpaperInfo().getServiceName().equalsIgnoreCase(getResources().getString(R.string.magicborder_service_class)) ){

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.wallpaper_warning);

                // Continue clears the current wallpaper and then opens the landing screen; Cancel
                // only closes the dialog.
                builder.setPositiveButton(R.string.countinue,
                        (dialog, which) -> {
                            dialog.dismiss();
                            try {
                                // If clearing fails, the exception is logged and the landing
                                // screen still opens.
                                wallpaperManager.clear();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            startActivity(new Intent(getActivity(), BorderEdgeLandingActivity.class));
                        });

                builder.setNegativeButton(R.string.cancel,
                        (dialog, which) -> dialog.dismiss());
                builder.show();
            }else{
                startActivity(new Intent(getActivity(), BorderEdgeLandingActivity.class));
            }

        }else{
            startActivity(new Intent(getActivity(), BorderEdgeLandingActivity.class));
        }

    }


    /**
     * Collapses the menu without checking isOpen, so the close animations also play when the menu
     * is already collapsed.
     */
    private void closeFabMenu(){
        txtHome.setVisibility(View.INVISIBLE);
        txtBorderLight.setVisibility(View.INVISIBLE);
        fabHome.startAnimation(fab_close);
        fabBorderLight.startAnimation(fab_close);
        fabRoot.startAnimation(fab_anticlock);
        fabHome.setClickable(false);
        fabBorderLight.setClickable(false);
        isOpen = false;
    }

    /**
     * Image URL and name pairs; the names have to stay equal to the pager titles for category
     * clicks to switch pages.
     */
    private void bindMainCategory() {
        categoryOrderClassArrayList.add(new CategoryOrderClass("http://content.example/borderlight_shiva_lwp/content/cat_1.jpg", "LORD SHIVA"));
        categoryOrderClassArrayList.add(new CategoryOrderClass("http://content.example/borderlight_shiva_lwp/content/cat_2.jpg", "KRISHNA"));
        categoryOrderClassArrayList.add(new CategoryOrderClass("http://content.example/borderlight_shiva_lwp/content/cat_3.jpg", "GANESHA"));

    }

    /**
     * Adds nothing beyond the base lifecycle call.
     */
    @Override
    public void onResume() {
        super.onResume();

    }
}
