/*
 * Shows the saved favourite wallpapers in a three-column grid, with a message in its place when
 * there are none. onCreateView opens the favourites cursor, then getElements builds the grid and
 * an adapter over favoriteWallpaper, and only then displayFavImage fills that list and closes the
 * cursor. The adapter must exist before that step, because the fill ends by notifying it. A tap on
 * view type 1 opens the wallpaper, or its link for rows of type "ad". A tap on any other view type
 * deletes the favourite from the database and from the grid.
 */
package com.lanreRel.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanreRel.R;
import com.lanreRel.activity.WallpaperDetailActivity;
import com.lanreRel.activity.WallpaperDetailFacebookActivity;
import com.lanreRel.adapter.FavoriteWallpaperAdapter;
import com.lanreRel.database.DatabaseHandler;
import com.lanreRel.model.FavoriteWallpapersClass;
import com.lanreRel.utils.Utility;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class FragmentFavorite extends Fragment {

    private DatabaseHandler databaseHandler;
    private Cursor cursorFavorite;
    private RecyclerView rvFavoriteWallpaperList;
    private ArrayList<FavoriteWallpapersClass> favoriteWallpaper = new ArrayList<>();
    private FavoriteWallpaperAdapter favoriteWallpaperAdapter;
    private com.lanreRel.model.FavoriteWallpapersClass favoriteWallpapersClass;
    private TextView txtNoFav;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        databaseHandler = new DatabaseHandler(getActivity());
        // A fresh cursor is opened for each view because displayFavImage closes the one it reads.
        cursorFavorite = databaseHandler.getFavoriteWallpaper();
        getElements(view);
        displayFavImage();
        favoriteWallpaperAdapter.setOnItemClickListener(new FavoriteWallpaperAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, int viewType) {
                try {
                    favoriteWallpapersClass = favoriteWallpaper.get(position);
                    // favoriteWallpapersClass is set before either branch, since
                    // redirectToAnotherScreen reads it instead of taking a parameter.
                    if (viewType == 1) {
                        Log.e("Unlike_111", favoriteWallpapersClass.getImage_id());
                        redirectToAnotherScreen();
                    } else {
                        // Deletes by image id from the database first, then removes the row at
                        // this position from the adapter.
                        databaseHandler.deleteFavoriteImage(favoriteWallpapersClass.getImage_id());
                        favoriteWallpaperAdapter.removeItem(position);
                        favoriteWallpaperAdapter.notifyDataSetChanged();
                        Log.e("Unlike_111", favoriteWallpaper.size() + "_");
                        // Reads favoriteWallpaper, the list instance the adapter was built with,
                        // to choose between the grid and the empty message.
                        if (favoriteWallpaper.size() > 0) {
                            rvFavoriteWallpaperList.setVisibility(View.VISIBLE);
                            txtNoFav.setVisibility(View.GONE);
                        } else {
                            rvFavoriteWallpaperList.setVisibility(View.GONE);
                            txtNoFav.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    private void displayFavImage() {
        // A recreated view reads the favourites again, so the rows of the last view go first.
        favoriteWallpaper.clear();
        if (cursorFavorite.getCount() > 0) {
            rvFavoriteWallpaperList.setVisibility(View.VISIBLE);
            txtNoFav.setVisibility(View.GONE);
            cursorFavorite.moveToFirst();
            while (cursorFavorite.isAfterLast() == false) {

                // Column 0 is skipped; columns 1 to 8 go to the constructor in order, with column
                // 3 read as an int.
                FavoriteWallpapersClass favoriteWallpapersClass = new FavoriteWallpapersClass(cursorFavorite.getString(1), cursorFavorite.getString(2), cursorFavorite.getInt(3), cursorFavorite.getString(4), cursorFavorite.getString(5), cursorFavorite.getString(6), cursorFavorite.getString(7), cursorFavorite.getString(8));
                favoriteWallpaper.add(favoriteWallpapersClass);
                cursorFavorite.moveToNext();
            }

            favoriteWallpaperAdapter.notifyDataSetChanged();

        } else {
            rvFavoriteWallpaperList.setVisibility(View.GONE);
            txtNoFav.setVisibility(View.VISIBLE);
        }
        // Closed on both paths, so this cursor cannot be read a second time; a new view opens its
        // own.
        cursorFavorite.close();
    }

    private void getElements(View view) {
        mContext = getActivity();
        // Three columns; setSpanCount sets the same count again.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        manager.setSpanCount(3);
        rvFavoriteWallpaperList = view.findViewById(R.id.rvFavoriteWallpaperList);
        rvFavoriteWallpaperList.setHasFixedSize(true);
        rvFavoriteWallpaperList.setLayoutManager(manager);
        txtNoFav = view.findViewById(R.id.txtNoFav);
        favoriteWallpaperAdapter = new FavoriteWallpaperAdapter(getActivity(), favoriteWallpaper);
        rvFavoriteWallpaperList.setAdapter(favoriteWallpaperAdapter);
        AnimationAdapter animatorAdapter = new ScaleInAnimationAdapter(favoriteWallpaperAdapter);
        animatorAdapter.setFirstOnly(true);
        animatorAdapter.setDuration(500);
        animatorAdapter.setInterpolator(new OvershootInterpolator(.9f));
        rvFavoriteWallpaperList.setAdapter(animatorAdapter);
    }

    private void redirectToAnotherScreen() {
        try {
            // Rows whose type is "ad", in any letter case, open their redirect URL through
            // ACTION_VIEW; others open a detail screen chosen by the "flow_type" preference.
            if (favoriteWallpapersClass.getType().equalsIgnoreCase("ad")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(favoriteWallpapersClass.getRedirect_url()));
                mContext.startActivity(intent);
            } else {
                redirectToWallpaperActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void redirectToWallpaperActivity() {
        if (Utility.getPrefString(mContext, "flow_type").equalsIgnoreCase("1")) {
            Intent intent = new Intent(mContext, WallpaperDetailActivity.class);
            intent.putExtra("dataVideoUrl", favoriteWallpapersClass.getVideo_url());
            intent.putExtra("dataImageUrl", favoriteWallpapersClass.getImage_url());
            intent.putExtra("dataImageTitle", favoriteWallpapersClass.getImage_title());
            intent.putExtra("dataTotalDownload", favoriteWallpapersClass.getDownloads());
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, WallpaperDetailFacebookActivity.class);
            intent.putExtra("dataVideoUrl", favoriteWallpapersClass.getVideo_url());
            intent.putExtra("dataImageUrl", favoriteWallpapersClass.getImage_url());
            intent.putExtra("dataImageTitle", favoriteWallpapersClass.getImage_title());
            intent.putExtra("dataTotalDownload", favoriteWallpapersClass.getDownloads());
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
