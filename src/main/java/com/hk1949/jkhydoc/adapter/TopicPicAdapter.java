/*
 * Backs a picture grid for an upload form: each held local path shows as a thumbnail with a delete
 * button, and a trailing add tile appears while fewer than nine pictures are held. The path list
 * is held by reference, so the caller edits it and then refreshes the adapter. A delete tap only
 * reports the position to the registered listener, which is expected to remove that path.
 */
package com.hk1949.jkhydoc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.utils.ImageLoader;

import java.util.ArrayList;

/**
 * 上传图片列表
 */
public class TopicPicAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> mPicPaths;
    private OnPicEventListener mOnPicEventListener;

    /**
     * Receives delete taps; the adapter never removes a path itself.
     */
    public interface OnPicEventListener {
        void onDeletePic(int position);
    }

    public void setOnPicEventListener(OnPicEventListener onPicEventListener) {
        mOnPicEventListener = onPicEventListener;
    }

    public TopicPicAdapter(Context _context, ArrayList<String> paths) {
        context = _context;
        inflater = LayoutInflater.from(_context);
        mPicPaths = paths;
    }

    @Override
    public int getCount() {
        // Adds one cell for the add tile and caps the total at nine: 3 paths give 4 cells, 8 paths
        // give 9 with the ninth as the add tile, and 9 or more paths give 9 cells that all show
        // pictures, so the add tile drops out.
        return mPicPaths.size() + 1 < 10 ? mPicPaths.size() + 1 : 9;
    }

    @Override
    public Object getItem(int position) {
        return mPicPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a cell only when none is recycled, and keeps its two image views in the tag so
        // rebinding skips the lookups.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gv_select_pic, parent, false);
            holder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position just past the last path is the add tile; with nine or more paths getCount
        // never reaches it.
        if (position == mPicPaths.size()) {
            ImageLoader.displayImage("drawable://2130838236", holder.ivPic,
                    ImageLoader.getCommon(R.drawable.file_add_pic, R.drawable.file_add_pic, R.drawable.file_add_pic));
            // INVISIBLE rather than GONE keeps the add tile laid out the same as a picture cell.
            holder.ivDelete.setVisibility(View.INVISIBLE);
        } else {
            holder.ivDelete.setVisibility(View.VISIBLE);
            // Paths are local files, so the file scheme is prefixed for the loader; the same
            // drawable serves as the loading, empty and error image.
            ImageLoader.displayImage("file://" + mPicPaths.get(position), holder.ivPic,
                    ImageLoader.getCommon(R.drawable.file_add_pic, R.drawable.file_add_pic, R.drawable.file_add_pic));
        }

        // The listener is set again on every bind, so a recycled cell reports the position it now
        // shows.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPicEventListener != null) mOnPicEventListener.onDeletePic(position);
            }
        });

        return convertView;
    }

    public class ViewHolder {
        public ImageView ivDelete;
        public ImageView ivPic;
    }
}
