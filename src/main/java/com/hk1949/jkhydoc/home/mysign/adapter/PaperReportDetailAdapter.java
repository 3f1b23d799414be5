/*
 * Flattens a list of physical-exam items into a grouped list for display. formatData asks
 * InputBusiness.classifyByGroup to split mDatas by group, then builds formatedDatas with a
 * synthetic header item before each group's items and records each header's index in positions.
 * getCount and getView read only the flattened list, and getView uses positions to choose header
 * styling or item styling. notifyDataSetChanged rebuilds the flattened list before the list view
 * redraws, so changes to mDatas show only after that call.
 */
package com.hk1949.jkhydoc.home.mysign.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.home.order.loadingfollowup.business.process.InputBusiness;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.DictPhysicalGroup;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.DictPhysicalItem;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.InputTextDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaperReportDetailAdapter extends BaseListAdapter<DictPhysicalItem> {
   /**
    * Holds the result of the last classifyByGroup call and is replaced on each rebuild.
    */
   private Map<DictPhysicalGroup, List<DictPhysicalItem>> groupToItemsMap;
   /**
    * Holds headers and items in display order; every adapter position indexes into this list, not
    * into mDatas.
    */
   private List<DictPhysicalItem> formatedDatas;
   /**
    * Indices in formatedDatas that hold group headers. For group A with two items and group B with
    * one, the list is [A, a1, a2, B, b1] and this holds 0 and 3.
    */
   private List<Integer> positions;

   public PaperReportDetailAdapter(Context mContext,
                                   List<DictPhysicalItem> mDatas) {
      super(mContext, mDatas);
      groupToItemsMap = new HashMap<>();
      formatedDatas = new ArrayList<>();
      positions = new ArrayList<>();
      // Runs after the three collections are created because formatData clears and fills them.
      formatData();
   }

   @Override
   public int getCount() {
      return formatedDatas.size();
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;

      if(convertView == null) {
         convertView = LayoutInflater.from(mContext)
               .inflate(R.layout.lv_display_paper_detail, parent, false);
         holder = new ViewHolder(convertView);
         convertView.setTag(holder);
      }else{
         holder = (ViewHolder) convertView.getTag();
      }

      // Header rows and item rows share one layout, so each branch resets every property the other
      // branch sets on a recycled view.
      if(positions.contains(position)) {
         initGroupValue(holder,position);
      }else {
         initItemValue(holder, position);
      }
      return convertView;
   }

   @Override
   public void notifyDataSetChanged() {
      formatData();
      // The rebuild must come first so getCount reports the new flattened size when the list view
      // asks again.
      super.notifyDataSetChanged();
   }

   private void formatData() {
      groupToItemsMap.clear();
      groupToItemsMap = InputBusiness.classifyByGroup(mDatas);
      formatedDatas.clear();
      positions.clear();
      for(Map.Entry<DictPhysicalGroup,List<DictPhysicalItem>> entry : groupToItemsMap.entrySet()){
         // Header rows are plain DictPhysicalItem objects carrying only the group code and name.
         DictPhysicalItem group = new DictPhysicalItem();
         group.setItemGroupCode(entry.getKey().getItemGroupCode());
         group.setItemGroupName(entry.getKey().getItemGroupName());
         // The header's index is the list size before it is added, which is why the add follows
         // this line.
         positions.add(formatedDatas.size());
         formatedDatas.add(group);
         formatedDatas.addAll(entry.getValue());
      }
   }

   private void initGroupValue(ViewHolder holder,final int position) {
      final DictPhysicalItem item = formatedDatas.get(position);
      // Full width lets the group name span the row; initItemValue sets it back to wrap content.
      ViewGroup.LayoutParams lp =  holder.tvKey.getLayoutParams();
      lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
      holder.tvKey.setLayoutParams(lp);
      holder.tvKey.setText(item.getItemGroupName());
      holder.convertView.setBackgroundColor(mContext.getResources().getColor(R.color.green));
      holder.tvKey.setTextColor(Color.parseColor("#ffffff"));
      // Clearing the value and its listener stops a recycled item row from keeping its old result
      // and click behaviour.
      holder.tvValue.setText("");
      holder.tvValue.setOnClickListener(null);
   }

   private void initItemValue(ViewHolder holder, final int position) {
      final DictPhysicalItem item = formatedDatas.get(position);

      // Units are appended straight after the name with no space, and left out when
      // StringUtil.isNull reports them empty.
      holder.tvKey.setText(
            item.getItemName() +
                  (StringUtil.isNull(item.getUnits()) ? "" : item.getUnits())
      );

      ViewGroup.LayoutParams lp =  holder.tvKey.getLayoutParams();
      lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      holder.tvKey.setLayoutParams(lp);
      holder.tvKey.setTextColor(Color.parseColor("#333333"));

      // A quantitative result wins when present; otherwise the qualitative result is shown, or an
      // empty string.
      if(item.getQuantityResult() == null) {
         holder.tvValue.setText(StringUtil.isNull(item.getQualitativeResult()) ? "" : item.getQualitativeResult());
         // The shown text is stored on the item so the click handler can pass the same text to the
         // dialog.
         item.setShowValueSet(holder.tvValue.getText().toString());
      } else {
         holder.tvValue.setText(String.valueOf(item.getQuantityResult()));
         item.setShowValueSet(holder.tvValue.getText().toString());
      }
      holder.tvValue.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Only items whose dictionary entry has show style "4" open the dialog; taps on other
            // items do nothing.
            if("4".equals(item.getItemDict().getShowStyle())) {
               InputTextDialog inputTextDialog = new InputTextDialog(mContext,
                     R.style.dialog_warn,
                     item.getShowValueSet());
               inputTextDialog.show();
            }
         }
      });

      // Stripes follow the flattened position, headers included, so after a header at 0 the item
      // at 1 gets the public background and the item at 2 gets white.
      if(position % 2 == 0) {
         holder.convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
      }else {
         holder.convertView.setBackgroundColor(mContext.getResources().getColor(R.color.public_bg));
      }
   }

   /**
    * Holds the row's two text views, found once when the row is inflated and kept in the view's
    * tag.
    */
   private class ViewHolder {
      View convertView;
      TextView tvKey;
      TextView tvValue;

      public ViewHolder(View convertView) {
         this.convertView = convertView;

         tvKey = (TextView) this.convertView.findViewById(R.id.tvKey);
         tvValue = (TextView) this.convertView.findViewById(R.id.tvValue);
      }
   }
}
