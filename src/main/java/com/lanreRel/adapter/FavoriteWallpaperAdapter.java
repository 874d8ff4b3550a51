/*
 * Lists FavoriteWallpapersClass items in layout_image_wall cells sized from Global's column width,
 * each with a Glide image, a title, a new badge and a LikeButton whose state comes from
 * DatabaseHandler. The adapter only reads the database: an image tap is reported to the
 * OnItemClickListener with type 1 and an unlike with type 2, and the caller can then call
 * removeItem to drop the row. Both callbacks pass the holder's current adapter position, so they
 * stay correct after earlier removals shift the rows.
 */
package com.lanreRel.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.lanreRel.R;
import com.lanreRel.database.DatabaseHandler;
import com.lanreRel.model.FavoriteWallpapersClass;
import com.lanreRel.utils.Global;

import java.util.ArrayList;

public class FavoriteWallpaperAdapter extends RecyclerView.Adapter {
    private final int VIEW_ITEM = 1;
    private ArrayList<FavoriteWallpapersClass> arrayList;
    private Context context;
    private Global global;
    /**
     * Set once by setColumnWidthHeight; for example, width 300 gives height 465, and
     * onBindViewHolder sizes the image and overlay from these values.
     */
    private int columnWidth = 0, columnHeight = 0;
    private DatabaseHandler databaseHandler;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, View view, int type);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public FavoriteWallpaperAdapter(Context context, ArrayList<FavoriteWallpapersClass> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
        global = new Global(context);

        databaseHandler = new DatabaseHandler(context);

        setColumnWidthHeight("");

        // Reading the size here makes a null list fail in the constructor rather than at first
        // layout.
        Log.e("arrayList", arrayList.size() + "_");
    }

    /**
     * notifyItemRemoved animates only this row and shifts later rows up by one; position must lie
     * within 0..size-1, or ArrayList.remove throws before the adapter is notified.
     */
    public void removeItem(int position) {
        arrayList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_wall, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int position) {
        return VIEW_ITEM;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {

            ((MyViewHolder) holder).likeButton.setLiked(databaseHandler.ifImageExists(arrayList.get(position).getImage_id()));
            Log.e("Image_Title", arrayList.get(position).getDownloads()+"_");
            ((MyViewHolder) holder).textView_cat.setText(arrayList.get(position).getImage_title());

            // New LayoutParams replace any set in the layout XML; the overlay spans the column
            // width and 40% of the image height at the bottom, so with width 300 and height 465 it
            // is (int)(465 * 0.4) = 186 tall.
            RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(columnWidth, (int) (columnHeight * 0.4));
            relativeParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ((MyViewHolder) holder).viewWall.setLayoutParams(relativeParam);

            ((MyViewHolder) holder).my_image_view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ((MyViewHolder) holder).my_image_view.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth, columnHeight));

            Glide.with(context).load(arrayList.get(position).getImage_url())
                    .thumbnail(0.1f)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_default_image)
                            .error(R.drawable.ic_default_image)
                    )
                    .into(((MyViewHolder) holder).my_image_view);

            ((MyViewHolder) holder).my_image_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time, so a row moved by removeItem still reports
                    // its current index.
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(holder.getAdapterPosition(), view, 1);
                }
            });

            // A "rewardedvideo" type, in any case, hides the new badge whatever getNew_icon says;
            // otherwise only a value of 1 shows it. A null type throws into the catch, leaving the
            // like listener unset for this bind.
            if (arrayList.get(position).getType().equalsIgnoreCase("rewardedvideo")){
                ((MyViewHolder) holder).ivNewIcon.setVisibility(View.GONE);
            }else {
                if (arrayList.get(position).getNew_icon() == 1) {
                    ((MyViewHolder) holder).ivNewIcon.setVisibility(View.VISIBLE);
                } else {
                    ((MyViewHolder) holder).ivNewIcon.setVisibility(View.GONE);
                }
            }
            ((MyViewHolder) holder).likeButton.setOnLikeListener(new OnLikeListener() {
                // Liking does nothing here; only unlikes and image taps reach the listener.
                @Override
                public void liked(LikeButton likeButton) {

                }

                @Override
                public void unLiked(LikeButton likeButton) {

                    // Type 2 separates an unlike from an image tap (type 1). The position is the
                    // row's current one, which a removal above it has moved since bind.
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(holder.getAdapterPosition(), likeButton, 2);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootlayout;
        private ImageView my_image_view;
        private View viewWall;
        private LikeButton likeButton;
        private TextView textView_cat;
        private ImageView ivNewIcon;

        private MyViewHolder(View v) {
            super(v);

            rootlayout = v.findViewById(R.id.rootlayout);
            my_image_view = v.findViewById(R.id.my_image_view);
            likeButton = v.findViewById(R.id.button_wall_fav);
            textView_cat = v.findViewById(R.id.tv_wall_cat);
            viewWall = v.findViewById(R.id.view_wall);
            ivNewIcon = v.findViewById(R.id.ivNewIcon);

        }

    }

    /**
     * Width comes from Global.getColumnWidth(3, 3), and the height is that width times 1.55,
     * truncated by the int cast.
     */
    private void setColumnWidthHeight(String layoutposition) {
        columnWidth = global.getColumnWidth(3, 3);
        columnHeight = (int) (columnWidth * (1.55));
    }

}
