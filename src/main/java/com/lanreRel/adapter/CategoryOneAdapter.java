/*
 * Binds a grid of EdgeWallpapersClass items into row_category_grid rows, loading each image with
 * Glide and marking the new badge and the wallpaper whose id matches the LAST_SELECTED_WALLPAPER
 * preference read through Global. onCreateViewHolder inflates the single row type, MyViewHolder
 * caches its views, and onBindViewHolder fills them for each position and sends image taps to the
 * listener set by setOnItemClickListener. The adapter keeps the caller's list by reference, so the
 * caller must notify it after changing that list.
 */
package com.lanreRel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanreRel.R;
import com.lanreRel.model.EdgeWallpapersClass;
import com.lanreRel.utils.AppConstants;
import com.lanreRel.utils.Global;

import java.util.ArrayList;

public class CategoryOneAdapter extends RecyclerView.Adapter {
    private final int VIEW_ITEM = 1;
    private ArrayList<EdgeWallpapersClass> arrayList;
    private Context context;

    /**
     * Filled once by setColumnWidthHeight from the constructor; a column width of 300 gives a
     * height of (int)(300 * 1.55) = 465.
     */
    private int columnWidth = 0, columnHeight = 0;
    private OnItemClickListener mOnItemClickListener;
    Global global;

    /**
     * Callbacks receive the bound position, the tapped view and a type code, which this adapter
     * passes as 1.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View view, int type);
    }

    public void setOnItemClickListener(final CategoryOneAdapter.OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public CategoryOneAdapter(Context context, ArrayList<EdgeWallpapersClass> arrayList) {

        this.arrayList = arrayList;
        this.context = context;
        global = new Global(context);
        setColumnWidthHeight("");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category_grid, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it names a slot in the list rather than a particular
        // wallpaper.
        return position;
    }

    public int getItemViewType(int position) {
        // Every position reports the same type, so onCreateViewHolder needs no branch on viewType.
        return VIEW_ITEM;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Any exception during binding, such as a position past the end of the list, is printed
        // and leaves the row bound only up to the failing step.
        try {

            // Mark the wallpaper that was last selected
            if (global.getPrefString(AppConstants.LAST_SELECTED_WALLPAPER).isEmpty()) {
                ((MyViewHolder) holder).imgSelectedImageStatus.setVisibility(View.GONE);
            } else {
                // Both branches set visibility explicitly because holders are recycled; the match
                // ignores case, and a null image id never matches.
                if (global.getPrefString(AppConstants.LAST_SELECTED_WALLPAPER).equalsIgnoreCase(arrayList.get(position).getImage_id())) {
                    ((MyViewHolder) holder).imgSelectedImageStatus.setVisibility(View.VISIBLE);
                } else {
                    ((MyViewHolder) holder).imgSelectedImageStatus.setVisibility(View.GONE);
                }
            }

            // thumbnail(0.1f) first shows a copy at a tenth of the target size; ic_default_image
            // stands in while loading and when the load fails.
            Glide.with(context).load(arrayList.get(position).getImage_url())
                    .thumbnail(0.1f)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_default_image)
                            .error(R.drawable.ic_default_image)
                    )
                    .into(((MyViewHolder) holder).imgWallpaper);

            // Only a value of exactly 1 shows the new badge; 0 or any other number hides it, again
            // set both ways for recycled rows.
            if (arrayList.get(position).getNew_icon() == 1) {
                ((MyViewHolder) holder).ivNewIcon.setVisibility(View.VISIBLE);
            } else {
                ((MyViewHolder) holder).ivNewIcon.setVisibility(View.GONE);
            }

            ((MyViewHolder) holder).imgWallpaper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is the one captured at this bind; with no listener registered,
                    // taps are ignored.
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(position, view, 1);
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
        private ImageView imgWallpaper, imgSelectedImageStatus;
        private ImageView ivNewIcon;
        private RelativeLayout relBottomLayout;
        TextView txtRandomNumber;

        private MyViewHolder(View v) {
            super(v);

            imgWallpaper = v.findViewById(R.id.imgWallpaper);
            imgSelectedImageStatus = v.findViewById(R.id.imgSelectedImageStatus);
            txtRandomNumber = v.findViewById(R.id.txtRandomNumber);
            ivNewIcon = v.findViewById(R.id.ivNewIcon);
            relBottomLayout = v.findViewById(R.id.relBottomLayout);


        }

    }

    /**
     * Width comes from Global.getColumnWidth(3, 3); the height keeps a fixed 1.55 ratio to it,
     * truncated by the int cast.
     */
    private void setColumnWidthHeight(String layoutposition) {
        columnWidth = global.getColumnWidth(3, 3);
        columnHeight = (int) (columnWidth * (1.55));
    }


}
