/*
 * Shows one tappable entry per discovery content type, each with its name and an icon, and marks a
 * single entry as selected. Every holder from onCreateViewHolder is kept in mHolders, so a click
 * can clear the selected state on all of them before selecting the tapped one and storing its
 * position. Rebinding restores the selected look from mSelectedPosition, and until the first click
 * the first entry is shown as selected.
 */
package com.hk1949.jkhydoc.discovery.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.model.DiscoveryContentType;

import java.util.ArrayList;
import java.util.List;

public class QuickLocationAdapter extends RecyclerView.Adapter<QuickLocationAdapter.MyViewHolder> {
    private Context mContext;
    private List<DiscoveryContentType> mTypes;
    /**
     * Every holder ever created, never removed, so clearing the selection also reaches holders
     * that are off screen or waiting for reuse.
     */
    private List<MyViewHolder> mHolders;

    /**
     * Icons are indexed by adapter position, so the resource array's order must match the order of
     * mTypes.
     */
    private TypedArray mIcons;

    /**
     * -1 means nothing has been clicked yet; while it is -1, position 0 is drawn as selected.
     */
    private int mSelectedPosition = -1;

    private OnItemClickListener mOnItemClickListener;

    public QuickLocationAdapter(Context context, List<DiscoveryContentType> types) {
        mContext = context;
        mHolders = new ArrayList<>();
        this.mTypes = types;
        mIcons = mContext.getResources().obtainTypedArray(R.array.array_content_type_icon);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_quick_location, parent, false);

        final MyViewHolder holder = new MyViewHolder(view);
        mHolders.add(holder);

        return holder;
    }

    @Override
    public int getItemCount() {
        return mTypes.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.name.setText(mTypes.get(position).getName());

        // getResourceId returns the default 0 when the array has no entry at this position.
        holder.icon.setImageResource(mIcons.getResourceId(position, 0));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every holder first leaves only the tapped one selected; the stored
                // position then keeps that choice when holders are rebound.
                clearSelectedStatus();
                holder.setSelected(true);
                mSelectedPosition = position;

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });

        // Both branches set the flag explicitly because a recycled holder may still show the
        // selected state it had at another position.
        if (mSelectedPosition == -1 && position == 0) {
            holder.setSelected(true);
        } else {
            holder.setSelected(position == mSelectedPosition);
        }
    }

    public void setOnItemClickListener(OnItemClickListener OnItemClickListener) {
        mOnItemClickListener = OnItemClickListener;
    }

    /**
     * 清除选中状态
     */
    private void clearSelectedStatus() {
        for (int i = 0; i < mHolders.size(); i++) {
            mHolders.get(i).setSelected(false);
        }
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView icon;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        }

        public void setSelected(boolean b) {
            itemView.setSelected(b);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
