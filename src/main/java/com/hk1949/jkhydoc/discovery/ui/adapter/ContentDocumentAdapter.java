/*
 * Binds clinical guideline rows. Each row has a title, a "year.month, source" line and a download
 * button whose look depends on whether the PDF already exists at a fixed external-storage path. A
 * tap on the button is reported, by data position, to the listener set through
 * setOnDocumentEventListener; the adapter itself never downloads anything. The file check runs in
 * getView, so the button state only changes when rows are bound again, for example after
 * notifyDataSetChanged.
 */
package com.hk1949.jkhydoc.discovery.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.factory.DrawableFactory;
import com.hk1949.jkhydoc.model.DocumentItem;
import com.hk1949.jkhydoc.utils.FileUtil;
import com.hk1949.jkhydoc.utils.StringUtil;

import java.util.Calendar;
import java.util.List;

/**
 * 临床指南列表：标题、"年.月, 机构(或作者)"，以及"下载"/"已下载"按钮。
 * 文件已在 <外部存储>/jkhydoc/download/clinicdocument/<docIdNo>.pdf 时显示"已下载"，点击整行由列表打开阅读。
 */
public class ContentDocumentAdapter extends BaseListAdapter<DocumentItem> {
    /**
     * May be null; download taps are then ignored.
     */
    private OnDocumentEventListener mOnDocumentEventListener;

    public ContentDocumentAdapter(Context context, List<DocumentItem> documents) {
        super(context, documents);
    }

    public void setOnDocumentEventListener(OnDocumentEventListener onDocumentEventListener) {
        mOnDocumentEventListener = onDocumentEventListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is built once per inflated row; recycled rows reuse it from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.clinicalreport_child_item, parent, false);
            holder = new ViewHolder();
            holder.btnDownload = (Button) convertView.findViewById(R.id.btn_download);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_child_title);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_child_content);
            // 按钮不抢焦点，整行仍能触发列表的点击
            holder.btnDownload.setFocusable(false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DocumentItem bean = getItem(position);
        holder.tvTitle.setText(bean.docTitle);
        Calendar cal = Calendar.getInstance();
        // publishDate is read as epoch milliseconds and split into fields in the device's default
        // time zone.
        cal.setTimeInMillis(bean.publishDate);
        // Calendar.MONTH counts from 0, so 1 is added: March gives 2, and 2 + 1 = 3.
        int month = cal.get(Calendar.MONTH) + 1;
        // The organization is preferred; the author is used only when StringUtil.isNull says the
        // organization is missing.
        String source = StringUtil.isNull(bean.organization) ? bean.author : bean.organization;
        // Months below 10 get a leading zero, so month 3 shows as "<year>.03, <source>". When both
        // organization and author are missing, only "<year>.03" is shown.
        holder.tvContent.setText(cal.get(Calendar.YEAR) + "." + (month < 10 ? "0" + month : "" + month)
                + (StringUtil.isNull(source) ? "" : ", " + source));

        // A row shows "已下载" only when a file exists at exactly this path, which is built from
        // docIdNo.
        String destFilePath = Environment.getExternalStorageDirectory() + "/jkhydoc/download/clinicdocument/" + bean.docIdNo + ".pdf";
        if (FileUtil.isFileExist(destFilePath)) {
            holder.btnDownload.setBackgroundDrawable(DrawableFactory.makeStrokeGradientDrawable(Color.WHITE, 0, 1, Color.parseColor("#666666")));
            holder.btnDownload.setTextColor(Color.parseColor("#666666"));
            holder.btnDownload.setText("已下载");
            // Both branches set the listener and the clickable state, because a recycled row may
            // still carry the other branch's settings. Clearing them here stops a downloaded row
            // from firing the download callback of a previous item.
            holder.btnDownload.setOnClickListener(null);
            holder.btnDownload.setClickable(false);
        } else {
            // The button is white with green text normally, and turns green with white text while
            // pressed.
            holder.btnDownload.setBackgroundDrawable(DrawableFactory.makeReserveBackground(Color.WHITE, Color.parseColor("#7DB535")));
            holder.btnDownload.setTextColor(DrawableFactory.makeColorStateList(Color.parseColor("#7DB535"), Color.WHITE));
            holder.btnDownload.setText("下载");
            // setOnClickListener also makes the button clickable again after the downloaded branch
            // turned that off.
            holder.btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnDocumentEventListener != null) {
                        // position is the final parameter captured at bind time, so the callback
                        // reports the item that was bound to this row at that moment.
                        mOnDocumentEventListener.onDownloadDocument(position);
                    }
                }
            });
        }
        return convertView;
    }

    public interface OnDocumentEventListener {
        /**
         * position 为数据下标（不含列表头）
         */
        void onDownloadDocument(int position);
    }

    private static class ViewHolder {
        Button btnDownload;
        TextView tvTitle;
        TextView tvContent;
    }
}
