/*
 * Feeds an AdapterView with picked image file paths and adds one "add" tile after the pictures,
 * showing at most nine cells. Each row is inflated once and its views are cached in a ViewHolder.
 * initValue then fills the row and initEvent wires it. Pressing a picture's delete icon only
 * reports that position to the PicSelectedListener, which does the removal. The list given to the
 * constructor is kept by reference, so the caller edits it and then notifies the adapter.
 */
package com.hk1949.jkhydoc.mine.helpandfeedback.ui.adapter;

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

public class FeedbackPicAdapter extends BaseAdapter {

  private List<String> pics = new ArrayList<String>();
  private Context mContext;
  private LayoutInflater inflater;

  /**
   * Caches a row's child views so recycled rows skip the findViewById lookups; it is stored as the
   * row's tag.
   */
  public class ViewHolder {

    private FrameLayout layoutPic;
    private ImageView ivPic;
    private ImageView ivDelete;

    public ViewHolder(View view) {
      layoutPic = (FrameLayout) view.findViewById(R.id.layout_pic);
      ivPic = (ImageView) view.findViewById(R.id.iv_pic);
      ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
    }
  }

  private PicSelectedListener picSelectedListener;

  public void setPicSelectedListener(PicSelectedListener picSelectedListener) {
    this.picSelectedListener = picSelectedListener;
  }

  /**
   * Receives the adapter position of the picture whose delete icon was pressed; the adapter never
   * removes the picture itself.
   */
  public interface PicSelectedListener {
    void deletePic(int position);
  }

  public FeedbackPicAdapter(List<String> pics, Context mContext) {
    this.pics = pics;
    this.mContext = mContext;
    this.inflater = LayoutInflater.from(mContext);
  }

  @Override
  public int getCount() {
    // Counts the pictures plus one add tile, capped at nine. For example, 3 paths give 4 cells and
    // 8 paths give 9 cells with the add tile last. With 9 or more paths there are 9 cells of
    // pictures only, because position never reaches pics.size().
    return pics.size() + 1 < 10 ? pics.size() + 1 : 9;
  }

  @Override
  public String getItem(int position) {
    return pics.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder mViewHolder;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.upload_file_item, parent, false);
      mViewHolder = new ViewHolder(convertView);
      convertView.setTag(mViewHolder);
    } else {
      // A recycled row reuses the holder that was set as its tag when it was inflated.
      mViewHolder = (ViewHolder) convertView.getTag();
    }

    this.initValue(mViewHolder, position);

    this.initEvent(mViewHolder, position);

    return convertView;
  }

  private void initValue(ViewHolder mViewHolder, int position) {
    // The cell just past the last picture is the add tile, and its delete icon is hidden so it
    // cannot be pressed. Both icons' visibility is set on every bind because a recycled row may
    // have been either kind.
    if (position == pics.size()) {
      Logger.e("gjj 00", " pics size value:" + pics.size());
      ImageLoader.displayImage("drawable://" + R.drawable.uploadfile_bg,
          mViewHolder.ivPic, ImageLoader.getCommon(R.drawable.default_baogao_tupian));
      mViewHolder.ivDelete.setVisibility(View.INVISIBLE);
      mViewHolder.ivPic.setVisibility(View.VISIBLE);
    } else {
      Logger.e("gjj 22", " pics size value:" + pics.size());
      mViewHolder.ivDelete.setVisibility(View.VISIBLE);
      mViewHolder.ivPic.setVisibility(View.VISIBLE);
      // Stored paths are plain file paths, so the file scheme is prefixed before loading.
      ImageLoader.displayImage("file://" + pics.get(position),
          mViewHolder.ivPic, ImageLoader.getCommon(R.drawable.default_baogao_tupian));
    }
  }

  private void initEvent(ViewHolder mViewHolder, final int position) {
    // The click handler is set again on every bind; otherwise a recycled row would still report
    // its earlier position.
    mViewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (picSelectedListener != null) {
          picSelectedListener.deletePic(position);
        }
      }
    });
  }

}
