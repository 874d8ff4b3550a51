/*
 * Shows CategoryOrderClass entries in row_main_category rows, each with a category name and a
 * Glide-loaded image whose taps go to the registered OnItemClickListener. The adapter keeps the
 * caller's ArrayList, and removeItem edits that same list, so the caller sees the removals too.
 */
package com.lanreRel.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanreRel.R;
import com.lanreRel.model.CategoryOrderClass;
import com.lanreRel.utils.Global;

import java.util.ArrayList;

public class MainCategoryAdapter extends RecyclerView.Adapter {
    private final int VIEW_ITEM = 1;
    private ArrayList<CategoryOrderClass> arrayList;
    private Context context;

    private int columnWidth = 0, columnHeight = 0;
    /**
     * Null until setOnItemClickListener is called; taps made before then do nothing.
     */
    private OnItemClickListener mOnItemClickListener;
    private Global global;

    public interface OnItemClickListener {
        void onItemClick(int position, View view, int type);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public MainCategoryAdapter(Context context, ArrayList<CategoryOrderClass> arrayList) {

        this.arrayList = arrayList;
        this.context = context;
        global = new Global(context);
        // Logging the size also makes a null list fail here, in the constructor.
        Log.e("arrayList", arrayList.size() + "_");
    }

    /**
     * Removes the entry from the shared list and animates just that row; an index outside
     * 0..size-1 makes ArrayList.remove throw IndexOutOfBoundsException before the adapter is
     * notified.
     */
    public void removeItem(int position) {
        arrayList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_main_category, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * There is one view type for every row, so viewType in onCreateViewHolder is always 1.
     */
    public int getItemViewType(int position) {
        return VIEW_ITEM;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {

            ((MyViewHolder) holder).txtCategoryName.setText(arrayList.get(position).getCat_name());

            // The placeholder and the error drawable are both ic_default_image, so a slow load and
            // a failed one look the same; thumbnail(0.1f) shows a tenth-size copy first.
            Glide.with(context).load(arrayList.get(position).getCat_imageurl())
                    .thumbnail(0.1f)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_default_image)
                            .error(R.drawable.ic_default_image)
                    )
                    .into(((MyViewHolder) holder).imgMainCategoryImage);

            ((MyViewHolder) holder).imgMainCategoryImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the position captured when this row was bound, with type 1.
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(position, view, 1);
                }
            });

        } catch (Exception e) {
            // An exception anywhere in binding is printed, and the row stays as far as binding
            // got.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgMainCategoryImage;
        private TextView txtCategoryName;

        private MyViewHolder(View v) {
            super(v);

            imgMainCategoryImage = v.findViewById(R.id.imgMainCategoryImage);
            txtCategoryName = v.findViewById(R.id.txtCategoryName);

        }

    }

}
