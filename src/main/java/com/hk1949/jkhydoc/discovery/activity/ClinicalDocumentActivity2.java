/*
 * Shows a paged, pull-to-refresh list of clinical PDF documents, which can be filtered by a
 * department picked from a two-level popup, and downloads each document to external storage, then
 * opens it. onCreate wires the views and both requests, then loads page one. Every document
 * response either replaces or extends mDatas, depending on pageNo, and moves pageNo on to the next
 * page to fetch. Picking a department sets selected_dep, resets pageNo to 1 and queries again. The
 * department list is fetched only while dep_first_menu is empty, and after that the popup is built
 * from the stored menus.
 */
package com.hk1949.jkhydoc.discovery.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dev.mars.filedownloader.DownloadUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.discovery.adapter.CatogoryAdapter3;
import com.hk1949.jkhydoc.discovery.adapter.CatogorySubAdapter3;
import com.hk1949.jkhydoc.discovery.data.bean.DepBean;
import com.hk1949.jkhydoc.discovery.data.net.ClinicDocUrl;
import com.hk1949.jkhydoc.discovery.data.net.DeptUrl;
import com.hk1949.jkhydoc.factory.DialogFactory;
import com.hk1949.jkhydoc.factory.DrawableFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.model.DocumentItem;
import com.hk1949.jkhydoc.url.URL;
import com.hk1949.jkhydoc.utils.FileUtil;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.MaterialLoadingProgressDialog;
import com.hk1949.request.JsonRequestProxy;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 临床文库(pdf文档)
 */
public class ClinicalDocumentActivity2 extends BaseActivity {

    /**
     * Anchor view under which the department popup drops down; it is set in initViews.
     */
    View lay_headviewroot;

    /**
     * Its mode decides whether pull-up paging is on: BOTH while more pages remain, PULL_FROM_START
     * once the last page has loaded.
     */
    PullToRefreshListView listview;

    MyAdapter mAdapter;

    /**
     * The same list instance is handed to MyAdapter, so the response handler mutates it in place
     * and then calls notifyDataSetChanged.
     */
    ArrayList<DocumentItem> mDatas = new ArrayList<DocumentItem>();

    /**
     * Page to ask for next, not the page on screen: a successful response advances it while pages
     * remain, and a pull-down or new department resets it to 1.
     */
    int pageNo = 1;//当前页号
    int pageCount = 30;//每页条数


    /**
     * Holds at most one download dialog; onStart replaces any dialog still showing, and onFinished
     * and onError dismiss it and set it to null.
     */
    MaterialLoadingProgressDialog mMaterialLoadingProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinical_document2);
        setTitle("临床文库");

        // Order matters here: initRQs must create rq_documents before rqDocuments runs, and
        // initViews must assign listview before any response callback calls onRefreshComplete on
        // it.
        initView();
        initViews();
        initEvent();
        initRQs();

        // This dialog covers the first load only; both the success and the error callbacks of
        // rq_documents hide it.
        showProgressDialog("");
        rqDocuments();

    }

    private CommonTitle commonTitle;

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
    }

    @Override
    protected void initValue() {
    }

    @Override
    protected void initEvent() {
        // The right title action opens the department filter, and the left one closes the screen.
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // An empty first-level menu means the departments have never loaded, so they are
                // requested first and the deps response opens the popup itself; after that the
                // stored menus are reused with no new request.
                if (dep_first_menu.isEmpty()) {
                    rqDeps();
                } else {
                    chooseDep(lay_headviewroot);
                }
            }
        });
    }

    @Override
    protected void initRequest() {
    }

    JsonRequestProxy rq_deps;

    /**
     * Cancels any department request still in flight before posting a new one with no parameters;
     * the result arrives in onResponse inside initRQs.
     */
    private void rqDeps() {
        showProgressDialog("");
        rq_deps.cancel();
        HashMap<String, String> params = new HashMap<String, String>();
        rq_deps.post(params);
    }

    /**
     * Department filter sent with document queries; null (or an empty deptCode) means no deptCode
     * parameter is sent.
     */
    DepBean selected_dep;

    /**
     * Builds a new popup on every call, so the lists always reflect the current menus and
     * selected_dep_bean.
     */
    private void chooseDep(View v) {
        View content = getActivity().getLayoutInflater().inflate(R.layout.popup_window_dep_for_disease, null);
        // The window starts non-focusable; setFocusable(true) below makes it focusable before it
        // is shown.
        final PopupWindow mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setContentView(content);
        initPopViews2(mPopupWindow, content);
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // A background drawable is set together with setOutsideTouchable so that touches outside
        // the window dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.update();
        mPopupWindow.showAsDropDown(v);
    }

    /**
     * Filled only by the deps response: level-1 entries go to the first menu, level-2 entries to
     * the second, and any other level is dropped.
     */
    private ArrayList<DepBean> dep_first_menu = new ArrayList<DepBean>();//科室一级菜单
    private ArrayList<DepBean> dep_second_menu = new ArrayList<DepBean>();//科室二级菜单
    private DepBean selected_dep_bean;//已选择的一级菜单


    /**
     * Wires both lists of the popup: choosing a first-level entry either shows its children or,
     * when it has none, filters by that entry at once; choosing a second-level entry always
     * filters and closes the popup.
     */
    private void initPopViews2(final PopupWindow mPopupWindow, View popViews) {
        View v_remain = popViews.findViewById(R.id.v_remain);
        // The leftover area below the lists closes the popup on touch; returning false leaves the
        // event unconsumed.
        v_remain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mPopupWindow.dismiss();
                return false;
            }
        });
        final ListView lv_catogory_sub = (ListView) popViews.findViewById(R.id.lv_catogory_sub);
        // The sub-list adapter gets the current first-level choice and the whole second-level
        // menu.
        final CatogorySubAdapter3 mCatogorySubAdapter = new CatogorySubAdapter3(selected_dep_bean, dep_second_menu, getActivity());
        lv_catogory_sub.setAdapter(mCatogorySubAdapter);
        // Picking a child department makes it the filter and restarts at page 1, so the response
        // clears the old list.
        mCatogorySubAdapter.setCallBack(new CatogorySubAdapter3.CallBack() {
            @Override
            public void select(int pos, DepBean bean) {
                selected_dep = bean;
                mPopupWindow.dismiss();

                pageNo = 1;
                rqDocuments();
            }
        });
        final ListView lv_catogory = (ListView) popViews.findViewById(R.id.lv_catogory);
        final CatogoryAdapter3 mCatogoryAdapter = new CatogoryAdapter3(selected_dep_bean, dep_first_menu, getActivity());
        lv_catogory.setAdapter(mCatogoryAdapter);
        // Choosing a parent replaces selected_dep_bean, which later popups also start from.
        mCatogoryAdapter.setCallBack(new CatogoryAdapter3.CallBack() {
            @Override
            public void select(int pos, DepBean bean) {
                selected_dep_bean = bean;
                boolean hasChild = false;
                Iterator<DepBean> it = dep_second_menu.iterator();
                while (it.hasNext()) {
                    DepBean b = it.next();
                    // A child is recognised by its deptCode starting with the parent's deptCode;
                    // for example, with parent code "A" an entry "A1" matches and "B1" does not.
                    // The first match is enough, hence the break.
                    if (b.deptCode.startsWith(selected_dep_bean.deptCode)) {
                        hasChild = true;
                        final CatogorySubAdapter3 mCatogorySubAdapter = new CatogorySubAdapter3(selected_dep_bean, dep_second_menu, getActivity());
                        mCatogorySubAdapter.setCallBack(new CatogorySubAdapter3.CallBack() {
                            @Override
                            public void select(int pos, DepBean bean) {
                                selected_dep = bean;
                                mPopupWindow.dismiss();

                                pageNo = 1;
                                rqDocuments();
                            }
                        });
                        // A fresh adapter is set rather than the old one being updated, so the
                        // sub-list is rebuilt around the new parent with the same select
                        // behaviour.
                        lv_catogory_sub.setAdapter(mCatogorySubAdapter);
                        break;
                    }
                }

                // A parent with no children is itself used as the filter: the popup closes and
                // page 1 is requested for it.
                if (!hasChild) {
                    mPopupWindow.dismiss();

                    selected_dep = bean;

                    pageNo = 1;
                    rqDocuments();
                }

            }
        });
    }

    JsonRequestProxy rq_documents;

    /**
     * Cancelling first means a newer query (a new department or a pull-down) supersedes an older
     * one still pending, so only one document response is expected at a time.
     */
    private void rqDocuments() {
        rq_documents.cancel();
        HashMap<String, String> params = new HashMap<String, String>();
        if (selected_dep != null && !TextUtils.isEmpty(selected_dep.deptCode)) {
            params.put("deptCode", selected_dep.deptCode);
        }
        // Both numbers are sent as strings, because the request takes a String map.
        params.put("pageCount", pageCount + "");
        params.put("pageNo", pageNo + "");
        rq_documents.post(params);
    }

    /**
     * Creates the two request proxies and their listeners; they must exist before rqDocuments or
     * rqDeps is called.
     */
    private void initRQs() {
        // The document request uses onResult for its data and leaves the success and local
        // callbacks empty.
        rq_documents = new JsonRequestProxy(ClinicDocUrl.getClinicDoc());
        rq_documents.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResult(String response) {

                listview.onRefreshComplete();

                hideProgressDialog();

                // Parsing runs only when JsonUtil.getSuccess returns an object; for a null result
                // it does nothing more.
                JSONObject jsonOBJ = JsonUtil.getSuccess(getActivity(), response);
                if (jsonOBJ != null) {
                    try {
                        JSONObject data = jsonOBJ.getJSONObject("data");
                        int totalRecord = data.getInt("totalRecord");
                        // Rounds up so that a partial last page counts: 65 records at 30 per page
                        // gives 65/30 ≈ 2.17, so 3 pages, and 0 records gives 0 pages.
                        int totalPage = (int) Math.ceil((double) totalRecord / pageCount);//总页数
                        // pageNo still names the page just loaded here, so page 1 replaces the
                        // list and later pages append to it.
                        if (pageNo == 1) {
                            mDatas.clear();
                        }
                        // Traced for 3 pages: page 1 loads and pageNo becomes 2 with pull-up on;
                        // page 2 gives 3; page 3 fails the test, so pageNo stays 3 and only
                        // pull-down remains.
                        if (pageNo < totalPage) {
                            pageNo++;
                            listview.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        JSONArray objectList = data.getJSONArray("objectList");
                        // An empty page still falls through to the loop and the notify, so the
                        // list is redrawn (cleared when this was page 1).
                        if (objectList.length() == 0) {
                            ToastFactory.showToast(getActivity(), "未查询到该科室文库");
                        }
                        // Every field is read with a strict getter, so a missing or mistyped field
                        // throws JSONException, which ends parsing at that item and shows the
                        // parse-failure toast.
                        for (int i = 0; i < objectList.length(); i++) {
                            JSONObject obj = objectList.getJSONObject(i);
                            int docIdNo = obj.getInt("docIdNo");
                            String docTitle = obj.getString("docTitle");
                            String organization = obj.getString("organization");
                            String docPath = obj.getString("docPath");
                            String pubYear = obj.getString("pubYear");
                            String docAbstract = obj.getString("docAbstract");
                            String author = obj.getString("author");

                            // publishDate is a millisecond timestamp, which getView turns into
                            // year and month.
                            long publishDate = obj.getLong("publishDate");

                            DocumentItem bean = new DocumentItem();
                            bean.docAbstract = docAbstract;
                            bean.docIdNo = docIdNo;
                            bean.docPath = docPath;
                            bean.docTitle = docTitle;
                            bean.organization = organization;
                            bean.publishDate = publishDate;
                            bean.pubYear = pubYear;
                            bean.author = author;

                            mDatas.add(bean);
                        }

                        // Runs only after the whole page has parsed without an exception.
                        mAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastFactory.showToast(getActivity(), "解析失败");
                    }
                }

            }

            @Override
            public void onResponseSuccess(String response) {
            }

            @Override
            public void onResponseLocal(String response) {
            }

            // Ends the refresh spinner and the progress dialog as well, so a failed load does not
            // leave either showing.
            @Override
            public void onResponseError(String erroMessage) {
                listview.onRefreshComplete();

                hideProgressDialog();

                ToastFactory.showToast(getActivity(), erroMessage, "获取失败");
            }
        });
        // Unlike the document request, this proxy takes the activity and caches its response under
        // a fixed name.
        rq_deps = new JsonRequestProxy(getActivity(), DeptUrl.queryDeps());
        // The cache time works out to 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which still fits
        // in an int.
        rq_deps.setCache(true);
        //缓存7天
        rq_deps.setCacheTime(7 * 24 * 60 * 60 * 1000);
        rq_deps.setCacheName("cache_departments");
        // The department listener uses the success and local callbacks and leaves onResult empty.
        rq_deps.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResult(String response) {
            }

            // Whether the response is fresh or the local copy, it goes through the same
            // onResponse.
            @Override
            public void onResponseSuccess(String response) {
                onResponse(response);
            }

            @Override
            public void onResponseLocal(String response) {
                onResponse(response);
            }

            // Rebuilds both menus from scratch, picks the first level-1 department as the current
            // parent, and opens the popup under the header.
            private void onResponse(String response) {

                hideProgressDialog();

                JSONObject responseJSON = JsonUtil.getSuccess(getActivity(), response);
                if (responseJSON != null) {
                    try {
                        // Both menus are cleared first so a repeated response does not add
                        // duplicate entries.
                        dep_first_menu.clear();
                        dep_second_menu.clear();
                        JSONArray data = responseJSON.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject depJson = data.getJSONObject(i);
                            String deptCode = depJson.getString("deptCode");
                            String deptName = depJson.getString("deptName");
                            String parentCode = depJson.getString("parentCode");
                            int codeLevel = depJson.getInt("codeLevel");
                            DepBean bean = new DepBean();
                            bean.deptCode = deptCode;
                            bean.deptName = deptName;
                            bean.parentCode = parentCode;
                            bean.codeLevel = codeLevel;
                            if (codeLevel == 1) {
                                dep_first_menu.add(bean);
                            } else if (codeLevel == 2) {
                                dep_second_menu.add(bean);
                            }
                        }
                        // Needs at least one level-1 department: get(0) on an empty menu throws
                        // IndexOutOfBoundsException, which the JSONException handler does not
                        // catch.
                        selected_dep_bean = dep_first_menu.get(0);
                        chooseDep(lay_headviewroot);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastFactory.showToast(getActivity(), "解析失败");
                    }
                }
            }

            // Only the progress dialog is hidden; the menus keep whatever they held before.
            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), erroMessage);
            }
        });
    }

    /**
     * Binds the header anchor and the list and attaches the adapter over the shared mDatas.
     */
    private void initViews() {

        lay_headviewroot = findViewById(R.id.lay_headviewroot);

        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // OnRefreshListener2 gives separate callbacks for pull-down and pull-up.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Going back to page 1 makes the response clear the list before refilling it.
                pageNo = 1;
                rqDocuments();
            }

            // pageNo was already advanced by the last response, so this fetches the next page and
            // the response appends it.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                rqDocuments();
            }
        });

        mAdapter = new MyAdapter(getActivity(), mDatas);
        listview.setAdapter(mAdapter);
    }

    /**
     * Binds one document per row and handles downloading, marking as downloaded, and opening each
     * PDF.
     */
    private class MyAdapter extends BaseAdapter {

        LayoutInflater mInflater;
        /**
         * The same list object as the activity's mDatas, so changes made there show after
         * notifyDataSetChanged.
         */
        ArrayList<DocumentItem> mDatas;

        public MyAdapter(Activity activity, ArrayList<DocumentItem> datas) {
            this.mInflater = activity.getLayoutInflater();
            this.mDatas = datas;
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public DocumentItem getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        /**
         * Opens the local file through any installed app that accepts the application/pdf type.
         */
        private void openPDF(String pdfName, String pdfLocalPath) {

            Uri path = Uri.fromFile(new File(pdfLocalPath));

            Intent intent = new Intent(Intent.ACTION_VIEW);

            intent.setDataAndType(path, "application/pdf");

            // FLAG_ACTIVITY_CLEAR_TOP replaces any flags set earlier on this intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Logger.e("打开pdf ");
            // startActivity throws ActivityNotFoundException when no installed app handles the PDF
            // intent, and a toast asks the user to install one.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastFactory.showToast(getActivity(), "请安装pdf浏览器");
            }
        }

        /**
         * Reuses row views through the ViewHolder, then re-derives the download state and click
         * actions from the file on disk every time a row is bound.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder mChildViewHolder;

            // A new row is inflated only when there is no recycled view; otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.clinicalreport_child_item, null);
                mChildViewHolder = new ViewHolder();
                mChildViewHolder.initViews(convertView);
                convertView.setTag(mChildViewHolder);
            } else {
                mChildViewHolder = (ViewHolder) convertView.getTag();
            }

            final DocumentItem bean = getItem(position);

            mChildViewHolder.tv_child_title.setText(bean.docTitle);

            // The timestamp is read in the device's default time zone.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(bean.publishDate);
            int year = cal.get(Calendar.YEAR);
            int month = (cal.get(Calendar.MONTH) + 1);
            // Calendar.MONTH counts from 0, so index 2 becomes month 3 and is padded to "03"; the
            // text then adds ", organization", or ", author" if organization is null by
            // StringUtil.isNull, or nothing when both are.
            mChildViewHolder.tv_child_content.setText(year + "." + (month < 10 ? ("0" + month) : month) + (StringUtil.isNull(bean.organization) ? (StringUtil.isNull(bean.author) ? "" : (", " + bean.author)) : (", " + bean.organization)));

            //下载地址url
            final String fileURL = URL.getHost() + "/" + bean.docPath;
            final String dir = Environment.getExternalStorageDirectory() + "/hkdoctor/download/clinicdocument/" + bean.docIdNo + "/";
            //文件保存在sd卡中的路径
            final String destFilePath = Environment.getExternalStorageDirectory() + "/hkdoctor/download/clinicdocument/" + bean.docIdNo + ".pdf";
            //判断是否下载？
            convertView.setOnClickListener(null);
            // Recycled rows still carry the previous document's listeners, so both are cleared
            // before one of the two states below installs its own.
            mChildViewHolder.btn_download.setOnClickListener(null);
            // The tag records which document this possibly recycled button shows now; onFinished
            // compares against it.
            mChildViewHolder.btn_download.setTag(bean);
            // A file already at the save path (external storage
            // /hkdoctor/download/clinicdocument/<docIdNo>.pdf) puts the row in the downloaded
            // state, where a tap on the row opens it and the button has no listener.
            if (FileUtil.isFileExist(destFilePath)) {
                mChildViewHolder.btn_download.setBackgroundDrawable(DrawableFactory.makeStrokeGradientDrawable(Color.WHITE, 0, 1, Color.parseColor("#666666")));
                mChildViewHolder.btn_download.setTextColor(Color.parseColor("#666666"));
                mChildViewHolder.btn_download.setText("已下载");
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Existence is checked again at tap time, since the file may have been
                        // removed after the row was bound.
                        File pdfFile = new File(destFilePath);
                        if (pdfFile.exists()) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    openPDF(bean.docTitle, destFilePath);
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
                    }
                });
            } else {
                // Not downloaded: the button is styled to start a download, and the row itself has
                // no click action.
                mChildViewHolder.btn_download.setTextColor(DrawableFactory.makeColorStateList(Color.parseColor("#7DB535"), Color.WHITE));
                mChildViewHolder.btn_download.setBackgroundDrawable(DrawableFactory.makeReserveBackground(Color.WHITE, Color.parseColor("#7DB535")));
                mChildViewHolder.btn_download.setText("下载");

                // Captured for the download callbacks, which may run after this row view is
                // recycled for another document.
                final Button btn_download = mChildViewHolder.btn_download;

                Log.i("O_O", "url " + fileURL + ";path " + destFilePath + ";cover " + true);

                mChildViewHolder.btn_download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Downloads to destFilePath; each callback below does its UI work in a
                        // Runnable posted through mHandler instead of touching views directly.
                        DownloadUtil.download(fileURL, destFilePath, true, new DownloadUtil.DownloadCallBack() {
                            @Override
                            public void onUpdateProgress(final int progress) {
                                // Progress is shown as "N %" text, but only while the dialog is
                                // showing.
                                Log.i("O_O", "onUpdateProgress  " + progress);
                                Logger.e("下载进度 " + progress);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mMaterialLoadingProgressDialog != null && mMaterialLoadingProgressDialog.isShowing()) {
                                            mMaterialLoadingProgressDialog.setProgressDialogJint(progress + " %");
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onStart() {
                                Log.i("O_O", "onStart  ");

                                // Any dialog left from an earlier download is dismissed and
                                // replaced, so one dialog tracks the latest download.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mMaterialLoadingProgressDialog != null && mMaterialLoadingProgressDialog.isShowing()) {
                                            mMaterialLoadingProgressDialog.dismiss();
                                            mMaterialLoadingProgressDialog = null;
                                        }
                                        // The dialog is not cancelable, so it stays until
                                        // onFinished or onError dismisses it.
                                        mMaterialLoadingProgressDialog = DialogFactory.createDialog(getActivity(), "Material");
                                        mMaterialLoadingProgressDialog.setCancelable(false);
                                        mMaterialLoadingProgressDialog.show();
                                    }
                                });
                            }

                            @Override
                            public void onFinished() {
                                Log.i("O_O", "onFinished  ");

                                Logger.e(fileURL + " 已下载到 " + destFilePath);

                                // Opens the file only if it really exists after the download; the
                                // open Runnable is posted before the cleanup Runnable below, so it
                                // is queued first.
                                File pdfFile = new File(destFilePath);
                                if (pdfFile.exists()) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            openPDF(bean.docTitle, destFilePath);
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

                                // Cleanup: dismiss the dialog, update or rebind the row, hide the
                                // page progress dialog.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mMaterialLoadingProgressDialog != null && mMaterialLoadingProgressDialog.isShowing()) {
                                            mMaterialLoadingProgressDialog.dismiss();
                                        }
                                        mMaterialLoadingProgressDialog = null;

                                        // The captured button is updated in place and given an
                                        // open action only while it still shows this document;
                                        // otherwise the rows are rebound.
                                        if (btn_download.getTag() == bean) {
                                        btn_download.setBackgroundDrawable(DrawableFactory.makeStrokeGradientDrawable(Color.WHITE, 0, 1, Color.parseColor("#666666")));
                                        btn_download.setTextColor(Color.parseColor("#666666"));
                                        btn_download.setText("已下载");
                                        btn_download.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                File pdfFile = new File(destFilePath);
                                                if (pdfFile.exists()) {
                                                    mHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            openPDF(bean.docTitle, destFilePath);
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
                                            }
                                        });
                                        } else {
                                            // Rebinding makes getView find the file on disk, so
                                            // whichever row shows this document switches to the
                                            // downloaded state.
                                            MyAdapter.this.notifyDataSetChanged();
                                        }

                                        // Also hides the activity's general progress dialog, in
                                        // case one is showing.
                                        hideProgressDialog();
                                    }
                                });
                            }

                            @Override
                            public void onError(Exception e) {
                                Log.i("O_O", "onError  ");
                                Logger.e("下载失败 ");

                                // On failure the captured button is restyled back to its download
                                // state, so it can be tried again.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mMaterialLoadingProgressDialog != null && mMaterialLoadingProgressDialog.isShowing()) {
                                            mMaterialLoadingProgressDialog.dismiss();
                                        }
                                        mMaterialLoadingProgressDialog = null;
                                        btn_download.setTextColor(DrawableFactory.makeColorStateList(Color.parseColor("#7DB535"), Color.WHITE));
                                        btn_download.setBackgroundDrawable(DrawableFactory.makeReserveBackground(Color.WHITE, Color.parseColor("#7DB535")));
                                        btn_download.setText("下载");

                                        hideProgressDialog();

                                        // UnknownHostException (the host name could not be
                                        // resolved) gets a network message; any other exception
                                        // gets a generic download-failure message.
                                        if (e instanceof UnknownHostException) {
                                            ToastFactory.showToast(getActivity(), "网络异常,请稍后重试");
                                        } else {
                                            ToastFactory.showToast(getActivity(), "下载失败,请稍后重试");
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }

            return convertView;
        }

        /**
         * Holds the row's views so recycled rows skip repeated findViewById calls.
         */
        private class ViewHolder {

            public Button btn_download;
            public TextView tv_child_title, tv_child_content;
            public View v_bottom_border;

            /**
             * Looks up the button and the two text views in the inflated row.
             */
            public void initViews(View rootView) {
                btn_download = (Button) rootView.findViewById(R.id.btn_download);
                tv_child_title = (TextView) rootView.findViewById(R.id.tv_child_title);
                tv_child_content = (TextView) rootView.findViewById(R.id.tv_child_content);
            }
        }
    }

}
