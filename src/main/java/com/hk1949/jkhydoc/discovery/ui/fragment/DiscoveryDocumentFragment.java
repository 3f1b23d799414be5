/*
 * Shows a paged, searchable list of clinical documents fetched from the server, lets the user
 * download a document's PDF to external storage, and opens an already downloaded PDF when its row
 * is tapped. onCreateView wires the views, adapter, listeners and request proxy in that order,
 * then loads page one. Every load goes through rqDocuments, and onResult either replaces or
 * appends to mDocuments depending on mNeedClear, which each trigger (first load, pull-down,
 * pull-up, search) sets before sending. Download callbacks are posted through mHandler to drive
 * one shared progress dialog, and a RefreshDocumentEvent is posted on EventBus once a download
 * ends either way.
 */
package com.hk1949.jkhydoc.discovery.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dev.mars.filedownloader.DownloadUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.discovery.data.net.ClinicDocUrl;
import com.hk1949.jkhydoc.discovery.ui.activity.ReportPDFReadActivity;
import com.hk1949.jkhydoc.discovery.ui.adapter.ContentDocumentAdapter;
import com.hk1949.jkhydoc.factory.DialogFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.model.DocumentItem;
import com.hk1949.jkhydoc.url.URL;
import com.hk1949.jkhydoc.utils.FileUtil;
import com.hk1949.jkhydoc.utils.KeyBoardUtil;
import com.hk1949.jkhydoc.widget.MaterialLoadingProgressDialog;
import com.hk1949.request.JsonRequestProxy;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class DiscoveryDocumentFragment extends DiscoveryDataFragment {
    /**
     * Empty marker event posted on the default EventBus after each download finishes or fails; it
     * carries no data.
     */
    public static class RefreshDocumentEvent {
    }

    private PullToRefreshListView mLvDocuments;
    private EditText mEtSearchContent;
    private ImageView mIvSearch;
    private LinearLayout mLlEmpty;

    private ContentDocumentAdapter mContentDocumentAdapter;

    /**
     * Passed to the adapter in initValue; the code only mutates it in place (clear, addAll) and
     * then calls notifyDataSetChanged, never reassigning it.
     */
    private ArrayList<DocumentItem> mDocuments = new ArrayList<>();

    /**
     * Progress dialog used only for downloads; it is null whenever no download dialog is on
     * screen.
     */
    private MaterialLoadingProgressDialog mMaterialLoadingProgressDialog;

    /**
     * Created when the fragment is constructed, so it posts to that thread's looper; the download
     * callbacks do all their view and dialog work through it.
     */
    private Handler mHandler = new Handler();

    private JsonRequestProxy mRqDocuments;

    /**
     * Page most recently requested; every load that clears the list resets it to FIRST_PAGE_NO.
     */
    private int mPageNo = FIRST_PAGE_NO;

    private static final int PAGE_COUNT = 20;
    private static final int FIRST_PAGE_NO = 1;

    /**
     * When true, the next successful page replaces mDocuments; when false, it is appended. It also
     * gates the page rollback on failure.
     */
    private boolean mNeedClear = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_discovery_document, container, false);
        // Order matters: initValue needs mLvDocuments from initView, initEvent needs the adapter
        // from initValue, and rqDocuments needs the proxy built in initRequest.
        initView(rootView);
        initValue();
        initEvent();
        initRequest();
        mNeedClear = true;
        mPageNo = FIRST_PAGE_NO;
        rqDocuments(mPageNo);
        return rootView;
    }

    @Override
    protected void initView(View rootView) {
        mLvDocuments = (PullToRefreshListView) rootView.findViewById(R.id.lv_documents);
        mEtSearchContent = (EditText) rootView.findViewById(R.id.et_search_content);
        mIvSearch = (ImageView) rootView.findViewById(R.id.iv_search);
        mLlEmpty = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        // Setting the empty view on the inner ListView makes mLlEmpty appear whenever the adapter
        // has no rows, including before the first page arrives.
        mLvDocuments.getRefreshableView().setEmptyView(mLlEmpty);
    }

    @Override
    protected void initValue() {
        mContentDocumentAdapter = new ContentDocumentAdapter(getActivity(), mDocuments);
        mLvDocuments.setAdapter(mContentDocumentAdapter);
    }

    @Override
    protected void initEvent() {
        mContentDocumentAdapter.setOnDocumentEventListener(new ContentDocumentAdapter.OnDocumentEventListener() {
            @Override
            public void onDownloadDocument(int position) {
                final DocumentItem documentItem = mDocuments.get(position);
                // The remote URL comes from the resource host plus docPath, and the local path is
                // keyed by docIdNo. onItemClick rebuilds the same local path, so the two must stay
                // identical or downloaded files will not be found.
                String fileURL = URL.getResourceHost() + "/" + documentItem.docPath;
                final String destFilePath = Environment.getExternalStorageDirectory() + "/jkhydoc/download/clinicdocument/" + documentItem.docIdNo + ".pdf";
                // Every callback below does its dialog, toast and adapter work inside a Runnable
                // posted to mHandler rather than directly.
                DownloadUtil.download(fileURL, destFilePath, true, new DownloadUtil.DownloadCallBack() {
                    @Override
                    public void onUpdateProgress(final int progress) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mMaterialLoadingProgressDialog != null && mMaterialLoadingProgressDialog.isShowing()) {
                                    // Progress is shown as text, for example 42 becomes "42 %".
                                    // Updates that arrive before onStart has shown the dialog, or
                                    // after it is gone, are dropped by the null and isShowing
                                    // check.
                                    mMaterialLoadingProgressDialog.setProgressDialogJint(progress + " %");
                                }
                            }
                        });
                    }

                    @Override
                    public void onStart() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Any dialog left over from an earlier download is dismissed
                                // first, so only one is on screen; then a fresh non-cancelable one
                                // is shown.
                                if (mMaterialLoadingProgressDialog != null && mMaterialLoadingProgressDialog.isShowing()) {
                                    mMaterialLoadingProgressDialog.dismiss();
                                    mMaterialLoadingProgressDialog = null;
                                }
                                mMaterialLoadingProgressDialog = DialogFactory.createDialog(getActivity(), "Material");
                                mMaterialLoadingProgressDialog.setCancelable(false);
                                mMaterialLoadingProgressDialog.show();
                            }
                        });
                    }

                    @Override
                    public void onFinished() {
                        // Success is judged only by whether the destination file exists. The check
                        // runs on the callback's own thread, and only the toasts are posted.
                        File pdfFile = new File(destFilePath);
                        if (pdfFile.exists()) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastFactory.showToast(getActivity(), "文件下载完成");
                                }
                            });
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastFactory.showToast(getActivity(), "文件不存在");
                                }
                            });
                        }
                        // Queued after the toast runnable on the same handler, so the toast is
                        // scheduled before the dialog is torn down and the rows are redrawn.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mMaterialLoadingProgressDialog != null && mMaterialLoadingProgressDialog.isShowing()) {
                                    mMaterialLoadingProgressDialog.dismiss();
                                }
                                // Cleared even when the dialog was not showing, so later progress
                                // updates see null and are ignored.
                                mMaterialLoadingProgressDialog = null;
                                mContentDocumentAdapter.notifyDataSetChanged();
                                EventBus.getDefault().post(new RefreshDocumentEvent());
                            }
                        });
                    }

                    @Override
                    public void onError(final Exception e) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mMaterialLoadingProgressDialog != null && mMaterialLoadingProgressDialog.isShowing()) {
                                    mMaterialLoadingProgressDialog.dismiss();
                                }
                                mMaterialLoadingProgressDialog = null;
                                // An UnknownHostException, where the host name could not be
                                // resolved, is reported as a network problem; any other exception
                                // gets the generic download-failure message.
                                if (e instanceof UnknownHostException) {
                                    ToastFactory.showToast(getActivity(), "网络异常,请稍后重试");
                                } else {
                                    ToastFactory.showToast(getActivity(), "下载失败,请稍后重试");
                                }
                                mContentDocumentAdapter.notifyDataSetChanged();
                                EventBus.getDefault().post(new RefreshDocumentEvent());
                            }
                        });
                    }
                });
            }
        });
        mLvDocuments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is offset by the pull-to-refresh header
                DocumentItem documentItem = mDocuments.get(position - 1);
                String destFilePath = Environment.getExternalStorageDirectory() + "/jkhydoc/download/clinicdocument/" + documentItem.docIdNo + ".pdf";
                // Tapping a document that has not been downloaded does nothing. Only an existing
                // local file opens the reader, with its path passed in the pdfPath extra.
                boolean isExist = FileUtil.isFileExist(destFilePath);
                if (isExist) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ReportPDFReadActivity.class);
                    intent.putExtra("pdfPath", destFilePath);
                    startActivity(intent);
                }

            }
        });
        mLvDocuments.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page one and replaces the list.
                mNeedClear = true;
                mLvDocuments.setRefreshing();
                mPageNo = FIRST_PAGE_NO;
                rqDocuments(mPageNo);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up appends the next page, and setting mNeedClear to false also enables the
                // rollback in the response handlers.
                mNeedClear = false;
                mLvDocuments.setRefreshing();
                // mPageNo is advanced before the request is sent and stepped back if that page fails.
                mPageNo++;
                rqDocuments(mPageNo);
            }
        });
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtil.hideKeyboard(getActivity());
                // Search resets to page one and clears the list; rqDocuments reads the query text
                // from the EditText.
                showProgressDialog("加载中...");
                mPageNo = FIRST_PAGE_NO;
                mNeedClear = true;
                rqDocuments(mPageNo);
            }
        });
    }

    @Override
    protected void initRequest() {
        mRqDocuments = new JsonRequestProxy(ClinicDocUrl.getClinicDoc());
        mRqDocuments.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {
            }

            @Override
            public void onResponseLocal(String response) {
            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                // Ends the pull animation only if one is running, because loads also start from
                // onCreateView and the search button.
                if (mLvDocuments.isRefreshing()) {
                    mLvDocuments.onRefreshComplete();
                }
                ToastFactory.showToast(getActivity(), erroMessage, "获取失败");
                // Rollback applies only to appended pages. For example, if a pull-up from page 2
                // to page 3 fails, mPageNo returns to 2, so the next pull-up asks for page 3
                // again. Clearing loads and page one are never decremented.
                if (!mNeedClear && mPageNo > FIRST_PAGE_NO) {
                    mPageNo--;
                }
            }

            @Override
            public void onResult(String response) {
                hideProgressDialog();
                if (mLvDocuments.isRefreshing()) {
                    mLvDocuments.onRefreshComplete();
                }
                // Expects a JSON body with a result field and, on success, data.objectList holding
                // the document array.
                String result = mDataParser.getValue(response, "result", String.class);
                if ("success".equals(result)) {
                    String data = mDataParser.getValue(response, "data", String.class);
                    String arrStr = mDataParser.getValue(data, "objectList", String.class);
                    if (mNeedClear) {
                        mDocuments.clear();
                    }
                    mDocuments.addAll(mDataParser.parseList(arrStr, DocumentItem.class));
                    mContentDocumentAdapter.notifyDataSetChanged();
                } else if (!mNeedClear && mPageNo > FIRST_PAGE_NO) {
                    mPageNo--;
                }
            }
        });
    }

    @Override
    public String getTitle() {
        return "临床指南";
    }

    private void rqDocuments(int pageNo) {
        // Cancels the in-flight request before sending, so only the latest page request is
        // expected to deliver a result.
        mRqDocuments.cancel();
        HashMap<String, Object> params = new HashMap<>();
        // The current search text is sent with every page, so pull-down and pull-up page through
        // the filtered results. An empty box is sent as an empty string.
        params.put("search", mEtSearchContent.getText().toString());
        params.put("pageCount", PAGE_COUNT);
        params.put("pageNo", pageNo);
        mRqDocuments.post(mDataParser.toDataStr(params));
    }
}
