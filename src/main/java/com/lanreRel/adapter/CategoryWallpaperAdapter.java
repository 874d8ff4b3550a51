/*
 * Shows a grid of CategoryWallpapersClass items in row_grid rows, each with a Glide-loaded image,
 * a downloads label, an optional title, a new badge and a LikeButton that stores or removes the
 * wallpaper as a favorite through DatabaseHandler. onBindViewHolder reads the liked state from the
 * database before attaching the like listener, so the heart matches the stored favorites each time
 * a row is bound. Image taps go to the OnItemClickListener registered with setOnItemClickListener,
 * if any. The items list passed to the constructor is kept by reference.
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
import com.lanreRel.model.CategoryWallpapersClass;
import com.lanreRel.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class CategoryWallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Null until setOnItemClickListener is called; taps made before then are dropped.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, View view, int type);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    private List<CategoryWallpapersClass> items = new ArrayList<>();

    private final Context ctx;
    /**
     * Created once from the constructor's context and shared by the like callbacks of every bound
     * row.
     */
    private DatabaseHandler databaseHandler;

    public CategoryWallpaperAdapter(Context ctx, List<CategoryWallpapersClass> items) {
        this.ctx = ctx;
        this.items = items;

        databaseHandler = new DatabaseHandler(ctx);

    }

    public class ViewHolderMainItem extends RecyclerView.ViewHolder {
        ImageView imgWallpaper, ivImage,ivNew;
        TextView tvTitle;
        RelativeLayout relBottom, relImageLayout;
        TextView txtRandomNumber;
        LikeButton button_home_fav;
        RelativeLayout relBottomLayout;

        public ViewHolderMainItem(View v) {
            super(v);
            imgWallpaper = v.findViewById(R.id.imgWallpaper);
            ivImage = v.findViewById(R.id.ivWallpaper);
            ivNew = v.findViewById(R.id.ivNewIcon);
            tvTitle = v.findViewById(R.id.tvImageTitle);
            relBottom = v.findViewById(R.id.relBottom);
            relImageLayout = v.findViewById(R.id.relImageLayout);
            txtRandomNumber = v.findViewById(R.id.txtRandomNumber);
            button_home_fav = v.findViewById(R.id.button_home_fav);
            relBottomLayout = v.findViewById(R.id.relBottomLayout);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_grid, parent, false);
        return new ViewHolderMainItem(v);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Only ViewHolderMainItem rows are bound; any other holder is left untouched.
        if (holder instanceof ViewHolderMainItem) {

            try {

                final ViewHolderMainItem view = (ViewHolderMainItem) holder;
                final CategoryWallpapersClass wallpaper = items.get(holder.getAdapterPosition());
                // ifImageExists sets the heart's state from the database, so the heart shows
                // whether this image id is already stored as a favorite.
                view.button_home_fav.setLiked(databaseHandler.ifImageExists(items.get(position).getImage_id()));
                view.relImageLayout.setVisibility(View.VISIBLE);

                view.button_home_fav.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        try {
                            // The item is looked up again at tap time through getAdapterPosition,
                            // so the like stores the row's current data; a failure is only
                            // printed.
                            databaseHandler.addtoFavorite(items.get(holder.getAdapterPosition()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {

                        try {
                            // Unliking removes the favorite by image id, again taken from the
                            // row's current position rather than the bind-time one.
                            Log.e("Unlike", items.get(holder.getAdapterPosition()).getImage_id());
                            databaseHandler.deleteFavoriteImage(items.get(holder.getAdapterPosition()).getImage_id());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                Glide.with(ctx).load(wallpaper.getImage_url()).thumbnail(0.1f)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.ic_default_image)
                                .error(R.drawable.ic_default_image))
                        .into(view.imgWallpaper);

                // A separate try keeps a failure here from skipping the type, title, badge and
                // click setup below; a downloads value of 5 shows as "5M+".
                try {
                    view.txtRandomNumber.setText(wallpaper.getDownloads() + "M+");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Rows whose type is "ad", in any case, hide relBottomLayout; a null type throws,
                // and the outer catch ends the bind before the title, badge and click setup.
                if (wallpaper.getType().equalsIgnoreCase("ad")) {
                    view.relBottomLayout.setVisibility(View.GONE);
                } else {
                    view.relBottomLayout.setVisibility(View.VISIBLE);
                }

                // setSelected(true) lets the title scroll when its layout uses marquee
                // ellipsizing; the else branch clears it so a recycled row does not keep
                // scrolling.
                if (Utility.validString(wallpaper.getImage_title())) {
                    view.relBottom.setVisibility(View.VISIBLE);
                    view.tvTitle.setText(wallpaper.getImage_title());
                    view.tvTitle.setSelected(true);
                } else {
                    view.relBottom.setVisibility(View.GONE);
                    view.tvTitle.setSelected(false);
                }

                // Both branches set the badge because the view may be recycled from a row where it
                // was shown.
                if (wallpaper.getNew_icon() == 1) {
                    view.ivNew.setVisibility(View.VISIBLE);
                } else {
                    view.ivNew.setVisibility(View.GONE);

                }

                view.imgWallpaper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports the bind-time position with type 1.
                        if (mOnItemClickListener != null)
                            mOnItemClickListener.onItemClick(position, view, 1);
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }



    @Override
    public int getItemCount() {
        return items.size();
    }
}
