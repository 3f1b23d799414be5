/*
 * Shows picked picture file paths in an AdapterView, plus one trailing cell that shows a fixed
 * drawable instead of a picture. getView reuses rows through ViewHolder tags. initValue then
 * decides for each position whether to draw a file or the trailing cell, and initEvent wires the
 * delete icon. A delete tap only reports the position to PicSelectedListener; the adapter never
 * changes pics itself, so the list's owner must remove the entry and refresh the adapter.
 */
package com.hk1949.jkhydoc.home.dailyarrange.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class RemindUserPicAdapter extends BaseAdapter {

    /**
     * Replaced by the caller's list in the constructor, so edits the caller makes to that list
     * show up here after a refresh.
     */
    private List<String> pics = new ArrayList<>();

    private Context mContext;
    private LayoutInflater inflater;

    public interface PicSelectedListener {
        void deletePic(int position);
    }
    private PicSelectedListener picSelectedListener;

    public RemindUserPicAdapter(List<String> pics, Context mContext) {
        this.pics = pics;
        this.mContext = mContext;

        this.inflater = LayoutInflater.from(mContext);
    }

    public void setPicSelectedListener(PicSelectedListener picSelectedListener) {
        this.picSelectedListener = picSelectedListener;
    }

    @Override
    public int getCount() {
        // One slot beyond the pictures, capped at 9. With 3 pictures the count is 4 and position 3
        // is the trailing cell; with 8 it is 9; with 9 it is still 9, so every slot is a picture
        // and no trailing cell appears.
        return pics.size()+1<10? pics.size()+1:9;
    }

    @Override
    public String getItem(int position) {
        // Valid only for positions below pics.size(); the trailing cell has no item.
        return pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder = null;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.upload_file_item, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);

        } else {

            mViewHolder = (ViewHolder) convertView.getTag();

        }

        initValue(mViewHolder, position);
        initEvent(mViewHolder, position);

        return convertView;
    }

    private void initValue(ViewHolder mViewHolder, int position) {

        // The slot just past the last picture is the trailing cell; INVISIBLE hides its delete
        // icon while keeping the same layout as picture cells.
        if (position == pics.size()) {
            Logger.e("gjj 00"," pics size value:"+pics.size());
            ImageLoader.displayImage("drawable://2130837950", mViewHolder.ivPic, ImageLoader.getCommon(R.drawable.default_baogao_tupian));
            mViewHolder.ivDelete.setVisibility(View.INVISIBLE);
            mViewHolder.ivPic.setVisibility(View.VISIBLE);

        } else {
            Logger.e("gjj 22"," pics size value:"+pics.size());
            // Both branches set each view's visibility because a recycled row may come from the
            // other kind of cell.
            mViewHolder.ivDelete.setVisibility(View.VISIBLE);
            mViewHolder.ivPic.setVisibility(View.VISIBLE);
            // Entries are treated as local file paths and turned into file URIs for ImageLoader.
            ImageLoader.displayImage("file://"+pics.get(position), mViewHolder.ivPic, ImageLoader.getCommon(R.drawable.default_baogao_tupian));
        }
    }

    private void initEvent(ViewHolder mViewHolder, final int position) {

        // A new listener is set on every bind so a recycled row reports its current position, not
        // the one it was created for.
        mViewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (picSelectedListener != null) {
                    picSelectedListener.deletePic(position);
                }
            }
        });
    }

    public class ViewHolder {
        private FrameLayout layoutPic;
        private ImageView ivPic;
        private ImageView ivDelete;

        public ViewHolder(View view) {

            this.layoutPic = (FrameLayout) view.findViewById(R.id.layout_pic);
            this.ivPic = (ImageView) view.findViewById(R.id.iv_pic);
            this.ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
        }

    }


}
