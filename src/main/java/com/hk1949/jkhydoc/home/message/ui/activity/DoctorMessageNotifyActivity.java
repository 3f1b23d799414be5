/*
 * Lists the doctor's message notices and lets the user open, read or delete them. onCreate finds
 * the views, builds the adapter over messages, attaches the listeners, creates the requester and
 * only then queries. queryMessageNotice needs both the adapter and the requester in place. Each
 * successful delete or read request refetches the whole list, replacing the contents of messages
 * in place and notifying the adapter. onDestroy cancels pending requests through the requester.
 */
package com.hk1949.jkhydoc.home.message.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.home.message.business.request.MessageNoticeRequester;
import com.hk1949.jkhydoc.home.message.business.response.OnDeleteMessageNoticeListener;
import com.hk1949.jkhydoc.home.message.business.response.OnGetMessageNoticeListListener;
import com.hk1949.jkhydoc.home.message.business.response.OnSetMessageNoticeReadListener;
import com.hk1949.jkhydoc.home.message.data.model.MessageNotice;
import com.hk1949.jkhydoc.home.message.ui.adapter.MessageNoticeAdapter;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.NormalDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoctorMessageNotifyActivity extends BaseActivity {

    private CommonTitle commonTitle;
    private ListView lvMessageNotice;

    private MessageNoticeAdapter messageNoticeAdapter;
    private MessageNoticeRequester messageNoticeRequester;

    /**
     * The list handed to the adapter; the shown code only clears and refills it and never
     * reassigns it.
     */
    private List<MessageNotice> messages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_message_notify);
        initView();
        initValue();
        initEvent();
        initRequest();
        // Must follow initRequest and initValue, since it uses messageNoticeRequester and
        // messageNoticeAdapter, which are null before them.
        queryMessageNotice();
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        lvMessageNotice = (ListView) findViewById(R.id.lv_message_notice);
    }

    @Override
    protected void initValue() {
        messageNoticeAdapter = new MessageNoticeAdapter(getActivity(), messages);
        lvMessageNotice.setAdapter(messageNoticeAdapter);
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
        lvMessageNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only items whose read status string is exactly "0" trigger a read request; any
                // other value, including null, skips it.
                if ("0".equals(messages.get(position).getReadStatus())) {
                    // The read request is asynchronous, so the detail screen opens at once without
                    // waiting for it.
                    setMessageRead(messages.get(position).getDoctorMessageId());
                }
                Intent messageNoticeDetailIntent = new Intent(getActivity(), MessageNoticeDetailActivity.class);
                // The cast requires MessageNotice to be Serializable, or it throws
                // ClassCastException at runtime.
                messageNoticeDetailIntent.putExtra(MessageNoticeDetailActivity.KEY_MESSAGE, (Serializable) messages.get(position));
                startActivity(messageNoticeDetailIntent);
            }
        });
        lvMessageNotice.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteDialog(messages.get(position).getDoctorMessageId());
                // Returning true consumes the long press, so the item click that opens the detail
                // does not also fire.
                return true;
            }
        });
    }

    @Override
    protected void initRequest() {
        messageNoticeRequester = new MessageNoticeRequester();
    }

    /**
     * Replaces the shown list with the server's current notices; on failure the old list stays on
     * screen and a toast explains why.
     */
    private void queryMessageNotice() {
        messageNoticeRequester.queryDoctorMessageNoticeList(mUserManager.getToken(getActivity()),
                new OnGetMessageNoticeListListener() {
                    @Override
                    public void onGetMessageNoticeListSuccess(List<MessageNotice> messageNoticeArrayList) {
                        // Clearing and refilling keeps the same list object rather than swapping
                        // it out.
                        messages.clear();
                        messages.addAll(messageNoticeArrayList);
                        messageNoticeAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onGetMessageNoticeListFail(Exception error) {
                        // Falls back to fixed text when StringUtil.isNull reports the exception's
                        // message as empty.
                        Toast.makeText(getActivity(),
                                StringUtil.isNull(error.getMessage()) ? "查询消息通知失败" : error.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void deleteMessageNotice(int messageId) {
        messageNoticeRequester.deleteMessageById(messageId, mUserManager.getToken(getActivity()),
                new OnDeleteMessageNoticeListener() {
                    @Override
                    public void onDeleteMessageNoticeSuccess() {
                        Toast.makeText(getActivity(),
                                "删除消息成功",
                                Toast.LENGTH_SHORT).show();
                        // Refetches instead of removing the item locally, so the list matches the
                        // server after deletion.
                        queryMessageNotice();
                    }

                    @Override
                    public void onDeleteMessageNoticeFail(Exception error) {
                        Toast.makeText(getActivity(),
                                StringUtil.isNull(error.getMessage()) ? "删除消息通知失败" : error.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void setMessageRead(int messageId) {
        messageNoticeRequester.setMessageRead(messageId, mUserManager.getToken(getActivity()),
                new OnSetMessageNoticeReadListener() {
                    @Override
                    public void onSetMessageNoticeReadSuccess(MessageNotice messageNotice) {
                        // Refetches so the list reflects the new read status.
                        queryMessageNotice();
                    }

                    @Override
                    public void onSetMessageNoticeReadFail(Exception error) {
                        Toast.makeText(getActivity(),
                                StringUtil.isNull(error.getMessage()) ? "设置消息通知已读失败" : error.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * messageId is final so the confirm button's callback can use it after this method returns.
     */
    private void showDeleteDialog(final int messageId) {
        final NormalDialog dialog = new NormalDialog(getActivity(), R.style.dialog_warn);
        dialog.setTextViewContent("确认删除该消息通知？");
        dialog.setChoiceTwoListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the delete starts; the result arrives later as a
                // toast and a refreshed list.
                dialog.dismiss();
                deleteMessageNotice(messageId);
            }
        });
        dialog.setChoiceOneButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against a requester that was never created before cancelling its outstanding
        // calls.
        if (messageNoticeRequester != null) {
            messageNoticeRequester.cancelAllRequest();
        }
    }
}
