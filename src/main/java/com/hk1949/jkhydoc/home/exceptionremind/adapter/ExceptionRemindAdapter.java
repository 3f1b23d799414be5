/*
 * Binds a list of SystemMsg entries to list rows that show the sender's avatar and name, the
 * message text, the send time and an optional direction icon. getView reuses recycled rows through
 * a ViewHolder kept in each row's tag. initValue then fills every field on each call, so a
 * recycled row never shows data left over from its earlier position. The items come from mDatas
 * and the inflater context from mContext, both held by BaseListAdapter.
 */
package com.hk1949.jkhydoc.home.exceptionremind.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.model.SystemMsg;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;

import java.util.List;

public class ExceptionRemindAdapter extends BaseListAdapter<SystemMsg> {

    /**
     * The list is passed to the base class untyped, but each item is read back as SystemMsg, so
     * callers must supply only SystemMsg items.
     */
    public ExceptionRemindAdapter(Context mContext, List mDatas) {
        super(mContext, mDatas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate only when there is no recycled view; the holder caches the four child lookups so
        // later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_exception_remind, parent, false);
            holder.head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.user = (TextView) convertView.findViewById(R.id.tv_user);
            holder.exception = (TextView) convertView.findViewById(R.id.tv_exception);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for both new and recycled rows, so every field must be set on each pass.
        initValue(holder, position);
        return convertView;
    }

    private void initValue(ViewHolder holder, int position) {
        SystemMsg msg = mDatas.get(position);

        Person person = msg.getPersonInfo();
        // Without a person, the avatar still gets a null path so the default image replaces any
        // earlier row's picture, and the name is cleared.
        if (person != null) {
            ImageLoader.displayImage(person.getPicPath(), holder.head, ImageLoader.getCommon(R.drawable.ic_head_default_patient));
            holder.user.setText(person.getPersonName());
        } else {
            ImageLoader.displayImage(null, holder.head, ImageLoader.getCommon(R.drawable.ic_head_default_patient));
            holder.user.setText("");
        }

        holder.exception.setText(msg.getTextMessage());

        // The send time is shown as month, day and 24-hour time, using the pattern passed to
        // DateUtil.
        holder.date.setText(DateUtil.getFormatDate(msg.getSendTime(), "MM月dd日 HH:mm"));

        // Sign "1" puts ic_status_up at the right end of the message text, and "2" puts
        // ic_status_down there; setCompoundDrawables needs explicit bounds, so they are set to the
        // drawable's minimum size.
        if ("1".equals(msg.getMessageSign())) {
            Drawable drawableTop = mContext.getResources().getDrawable(R.drawable.ic_status_up);
            drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
            holder.exception.setCompoundDrawables(null, null, drawableTop, null);
        }
        else if ("2".equals(msg.getMessageSign())) {
            Drawable drawableTop = mContext.getResources().getDrawable(R.drawable.ic_status_down);
            drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
            holder.exception.setCompoundDrawables(null, null, drawableTop, null);
        }
        else{
            // Any other sign clears the icon, so a recycled row cannot keep an arrow from another
            // message.
            holder.exception.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Per-row cache of the child views, stored in the row's tag by getView.
     */
    private static class ViewHolder {
        ImageView head;
        TextView user;
        TextView exception;
        TextView date;
    }
}
