/*
 * Plays three clip tiles that loop on their own and routes taps on the tiles to other screens. The
 * first tile and the third tile open WallpaperRootFragment with a "bordertype" argument
 * ("4kvideos" or "border") through loadFrag. The second tile starts BorderEdgeLandingActivity.
 * onCreateView must look up the views before the three play methods run. Each play method sets its
 * video URI, starts playback, and installs prepared and error listeners. loadFrag clears the
 * activity's back stack and then places the new fragment.
 */
package com.lanreRel.fragment;

import android.app.WallpaperManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanreRel.R;
import com.lanreRel.activity.BorderEdgeLandingActivity;

public class FragmentHome extends Fragment {


    /**
     * The three tappable tiles. Each tile wraps one of the videos and opens a different
     * destination.
     */
    RelativeLayout relVideoOne, relVideoTwo, relVideoThree;
    private VideoView videoOne, videoTwo, videoThree;
    FragmentManager fm;
    WallpaperManager wallpaperManager;
    boolean m_setup;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_home, container, false);
        // Uses the activity's fragment manager rather than a child one, so loadFrag works on the
        // activity's R.id.frame_layout container.
        fm = getActivity().getSupportFragmentManager();
        wallpaperManager = WallpaperManager.getInstance(getActivity());
        m_setup = false;

        // The views must be looked up here, before the play methods and the click listeners below
        // use them.
        getElements(view);
        playVideoOne();
        playVideoTwo();
        playVideoThree();

        relVideoThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // This "bordertype" value is the only difference from the first tile's handler,
                // which sends "4kvideos".
                bundle.putString("bordertype", "border");
                WallpaperRootFragment myFragment = new WallpaperRootFragment();
                myFragment.setArguments(bundle);
                loadFrag(myFragment, getResources().getString(R.string.nav_wallpaper), fm);
            }
        });

        relVideoOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("bordertype", "4kvideos");
                WallpaperRootFragment myFragment = new WallpaperRootFragment();
                myFragment.setArguments(bundle);
                loadFrag(myFragment, getResources().getString(R.string.nav_wallpaper), fm);
            }
        });

        relVideoTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second tile opens an activity instead of a fragment, so the fragment back
                // stack is left as it is.
                startActivity(new Intent(getActivity(), BorderEdgeLandingActivity.class));
            }
        });

        return view;
    }

    void getElements(View view) {


        relVideoOne = view.findViewById(R.id.relVideoOne);
        relVideoTwo = view.findViewById(R.id.relVideoTwo);
        relVideoThree = view.findViewById(R.id.relVideoThree);
        videoOne = view.findViewById(R.id.videoOne);
        videoTwo = view.findViewById(R.id.videoTwo);
        videoThree = view.findViewById(R.id.videoThree);

        // Passing null removes any media controller, so the tiles show no playback controls.
        videoOne.setMediaController(null);
        videoTwo.setMediaController(null);
        videoThree.setMediaController(null);
    }


    void playVideoOne() {
        String path = "android.resource://com.newborderlightLWPlatest/" + R.raw.clip_one;
        Uri uri = Uri.parse(path);
        videoOne.setVideoURI(uri);
        videoOne.requestFocus();
        // Calling start before the clip is prepared only records the intent to play. VideoView
        // begins playback once preparation finishes.
        videoOne.start();
        // Registering the listener after start still works, because preparation completes later
        // through a callback on the main thread.
        videoOne.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.e("onPrepared", "onPrepared");
                // Looping has to be set on the MediaPlayer passed to this callback, because
                // VideoView creates that player during preparation.
                mp.setLooping(true);
                videoOne.start();

            }
        });

        videoOne.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e("Error", "Errro");
                // On any playback error the same URI is set again, which makes VideoView open the
                // clip afresh.
                String path = "android.resource://com.newborderlightLWPlatest/" + R.raw.clip_one;
                Uri uri = Uri.parse(path);
                videoOne.setVideoURI(uri);
                // Returning false reports the error as unhandled, so VideoView goes on with its
                // default error handling.
                return false;
            }
        });
    }

    void playVideoTwo() {
        // Follows the same steps as playVideoOne, using the second clip and the second view.
        String path = "android.resource://com.newborderlightLWPlatest/" + R.raw.clip_two;
        Uri uri = Uri.parse(path);
        videoTwo.setVideoURI(uri);
        videoTwo.requestFocus();
        videoTwo.start();

        videoTwo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.e("onPrepared", "onPrepared");
                mp.setLooping(true);
                videoTwo.start();

            }
        });

        videoTwo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e("Error", "Errro");
                String path = "android.resource://com.newborderlightLWPlatest/" + R.raw.clip_two;
                Uri uri = Uri.parse(path);
                videoTwo.setVideoURI(uri);
                return false;
            }
        });
    }

    void playVideoThree() {
        String path = "android.resource://com.newborderlightLWPlatest/" + R.raw.clip_three;
        Uri uri = Uri.parse(path);
        videoThree.setVideoURI(uri);
        videoThree.requestFocus();
        videoThree.start();
        videoThree.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.e("onPrepared", "onPrepared");
                mp.setLooping(true);
                videoThree.start();

            }
        });

        videoThree.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e("Error", "Errro");
                String path = "android.resource://com.newborderlightLWPlatest/" + R.raw.clip_three;
                Uri uri = Uri.parse(path);
                videoThree.setVideoURI(uri);
                return false;
            }
        });
    }


    /**
     * Pops every back-stack entry first. The home tag then replaces the content; any other tag
     * hides a current fragment and adds fragment on top as a new back-stack entry.
     */
    public void loadFrag(Fragment fragment, String name, FragmentManager fm) {
        try {
            // popBackStack only enqueues a pop, so the count read here stays the same during the
            // loop. With two entries, the loop queues exactly two pops.
            for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                fm.popBackStack();
            }
            FragmentTransaction ft = fm.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Both callers in this fragment pass nav_wallpaper, so they take the else branch.
            if (name.equals(getString(R.string.nav_home))) {
                ft.replace(R.id.frame_layout, fragment, name);
            } else {
                // The queued pops have not run yet, so the index is the unchanged count. With two
                // entries, the fragment at position 2 of getFragments is hidden.
                ft.hide(fm.getFragments().get(fm.getBackStackEntryCount()));
                ft.add(R.id.frame_layout, fragment, name);
                ft.addToBackStack(name);
            }
            // Commits even if the activity has already saved its state, accepting that this change
            // may be lost on restore.
            ft.commitAllowingStateLoss();

        } catch (Exception e) {
            // If any step throws, the exception is printed and the transaction is not committed,
            // though pops already queued still run.
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
