/*
 * Shows a pull-to-refresh list of the video episodes for one content id taken from the launching
 * Intent, and lets the doctor add that lesson to or remove it from their favourites from the title
 * bar. onCreate sets the layout, finds views, wires the list and title listeners, builds every
 * JsonRequestProxy, then fires the first page request and a favourite-status query. Episode
 * responses append into mDatas, which is re-sorted by set number and redrawn, while pageNo tracks
 * the next page to fetch. The three favourite listeners share collectedStat and dataId, and each
 * ends in updateCollected, which swaps the title icon and its click action to match.
 */
package com.hk1949.jkhydoc.mine.collect.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.mine.collect.data.model.VedioBean;
import com.hk1949.jkhydoc.mine.collect.data.net.FavoriteUrl;
import com.hk1949.jkhydoc.mine.collect.data.net.VideoInfoUrl;
import com.hk1949.jkhydoc.url.URL;
import com.hk1949.jkhydoc.user.UserManager;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayerListActivity extends BaseActivity {

    private CommonTitle commonTitle;

    PullToRefreshListView listview;

    /**
     * Read from the "ContentIdNo" extra, -1 when absent; it filters the episode list and is also
     * copied into mId for the favourite calls.
     */
    int contentIdNo;
    /**
     * Next page to request: pull-down resets it to 1, and only a list response showing more pages
     * remain advances it.
     */
    int pageNo = 1;
    /**
     * Page size sent to the server and also the divisor when the page total is worked out from
     * totalRecord.
     */
    int pageCount = 30;
    
    /**
     * Episodes from all pages loaded so far; cleared only when a page-1 response arrives.
     */
    ArrayList<VedioBean> mDatas = new ArrayList<VedioBean>();
    
    JsonRequestProxy rq_list;

    
    
    UserManager mUserManager;
    JsonRequestProxy rq_collect, rq_cancel_collect, rq_is_collected;
    CollectionHelper.CollectEnum mEnum;
    String mType;
    /**
     * 0 hides the favourite icon because the status is unknown, 1 means favourited and 2 means not
     * favourited; updateCollected reads it.
     */
    int collectedStat = 0;
    /**
     * Server id of the favourite record, -1 when there is none; rqCancelCollect puts it into the
     * cancel URL.
     */
    int dataId = -1;
    int mId;

    private BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder = null;
            // Reuses a recycled row and its ViewHolder from the tag, inflating only when the list
            // has no view to recycle.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.single_textview, null);
                mViewHolder = new ViewHolder();
                mViewHolder.intiViews(convertView);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            final VedioBean bean = mDatas.get(position);
            // The row text is the episode number followed by the title.
            mViewHolder.tv_title.setText("第"+bean.getSets()+"集    "+bean.getTitle());
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the player page with a title of "name-sets" and the episode's save
                    // path as the URL.
                    Intent intent = new Intent(getActivity(), VedioWebViewer.class);
                    intent.putExtra("title",bean.getTitle()+"-"+bean.getSets());
                    intent.putExtra("URL", bean.getVideoSavePath());

                    startActivity(intent);
                }
            });
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        class ViewHolder {
            public TextView tv_title;

            public void intiViews(View rootView) {
                tv_title = (TextView) rootView.findViewById(R.id.textView);
            }
        }
    };

    JsonRequestProxy.JsonResponseListener commonCollectResponse = new JsonRequestProxy.JsonResponseListener() {

        @Override
        public void onResponseSuccess(String result) {

        }

        @Override
        public void onResponseLocal(String result) {

        }

        @Override
        public void onResult(String result) {
            hideProgressDialog();
            // A null from getSuccess means the server did not report success.
            JSONObject jsonObj = JsonUtil.getSuccess(getActivity(), result);
            if (jsonObj != null) {
                try {
                    JSONObject data = jsonObj.getJSONObject("data");
                    // On success the new favourite's id is read from data.favroriteIdNo so a later
                    // cancel can address it.
                    dataId = data.getInt("favroriteIdNo");
                    collectedStat = 1;
                    ToastFactory.showToast(getActivity(), "收藏成功");
                    updateCollected(collectedStat);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // When the response cannot be parsed the local state is not trusted, so the
                    // status is queried again to resync the icon.
                    rqIsCollected();
                }
            } else {
                rqIsCollected();
            }
        }

        @Override
        public void onResponseError(String erroMessage) {               
                hideProgressDialog();                
                // On a network error the status is re-queried rather than guessed, so the icon
                // follows the server.
                rqIsCollected();
                ToastFactory.showToast(getActivity(), erroMessage, "网络异常");
        }
    };

    private JsonRequestProxy.JsonResponseListener commonCancelCollectResponse = new JsonRequestProxy.JsonResponseListener() {

        @Override
        public void onResponseSuccess(String result) {

        }

        @Override
        public void onResponseLocal(String result) {

        }

        @Override
        public void onResult(String result) {
            hideProgressDialog();
            JSONObject jsonObj = JsonUtil.getSuccess(getActivity(), result);
            if (jsonObj != null) {
                // A successful cancel leaves no record, so dataId goes back to -1 and the icon
                // switches to the not-favourited state.
                dataId = -1;
                collectedStat = 2;
                ToastFactory.showToast(getActivity(), "已取消收藏");
                updateCollected(collectedStat);
            } else {
                rqIsCollected();
            }
        }

        @Override
        public void onResponseError(String erroMessage) {                
                hideProgressDialog();                
                rqIsCollected();
                ToastFactory.showToast(getActivity(), erroMessage, "网络异常");
        }
    };

    private JsonRequestProxy.JsonResponseListener commonIsCollectedResponse = new JsonRequestProxy.JsonResponseListener() {

        @Override
        public void onResponseSuccess(String result) {

        }

        @Override
        public void onResponseLocal(String result) {

        }

        @Override
        public void onResult(String result) {
            hideProgressDialog();
            JSONObject jsonObj = JsonUtil.getSuccess(getActivity(), result);
            if (jsonObj != null) {
                try {
                    // An integer in "data" is the favourite id, meaning the lesson is favourited;
                    // a "data" that is not an int throws and is read as not favourited.
                    dataId = jsonObj.getInt("data");                
                    collectedStat = 1;
                    updateCollected(collectedStat);
                } catch (JSONException e) {
                    collectedStat = 2;
                    updateCollected(collectedStat);
                }
            } else {
                // An unsuccessful status response hides the icon, because neither action can be
                // offered safely.
                collectedStat = 0;
                updateCollected(collectedStat);
            }
        }

        @Override
        public void onResponseError(String erroMessage) {                
                hideProgressDialog();                
                collectedStat = 0;
                updateCollected(collectedStat);
                ToastFactory.showToast(getActivity(), erroMessage, "网络异常");
        }
        
    };

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        listview = (PullToRefreshListView)findViewById(R.id.listview);
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {
        // Uses the default title handling until updateCollected installs its own listener.
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);

    }

    @Override
    protected void initRequest() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The collection type is fixed to Lesson, so getIdKey gives "lessonIdNo" for every
        // favourite request here.
        mEnum = CollectionHelper.CollectEnum.Lesson;
        mType = CollectionHelper.getEnumValue(mEnum);
        mUserManager = UserManager.getInstance(getActivity());
        contentIdNo= getIntent().getIntExtra("ContentIdNo", -1);
        mId = contentIdNo;
        // The layout must be set before initView looks up views, and initRQs must run before the
        // two requests since it builds rq_list and rq_is_collected.
        setContentView(R.layout.activity_vedio_list2);
        initView();
        initViews();
        initEvent();
        initRQs();
        rqVedioList();
        rqIsCollected();
    }

    private void initCollectRQs() {
        // The token is read once here, so the collect and status URLs keep it for the activity's
        // lifetime.
        rq_collect = new JsonRequestProxy(URL.collect(mType, mUserManager.getToken(getActivity())));
        rq_collect.setJsonResponseListener(commonCollectResponse);
        // Built with an empty URL because the cancel URL embeds dataId; rqCancelCollect sets the
        // real URL before each post.
        rq_cancel_collect=new JsonRequestProxy("");
        rq_cancel_collect.setJsonResponseListener(commonCancelCollectResponse);
        rq_is_collected = new JsonRequestProxy(URL.isCollected(mType, mUserManager.getToken(getActivity())));
        rq_is_collected.setJsonResponseListener(commonIsCollectedResponse);
    }

    private void rqCollect() {
        showProgressDialog("");
        // Cancels any request still in flight so a double tap cannot send two collect posts.
        rq_collect.cancel();

        JSONObject params = new JSONObject();
        try {
            params.put(getIdKey(mEnum), mId);
            // Timestamp in milliseconds since the epoch.
            params.put("modifyDateTime", System.currentTimeMillis());
            params.put("doctorIdNo", mUserManager.getDoctorIdNo());
            rq_collect.post(params);
        } catch (JSONException e) {
            ToastFactory.showToast(getActivity(), "参数错误");
            e.printStackTrace();
        }
    }

    private void rqCancelCollect(String dataId) {
        showProgressDialog("");
        // The URL is set before cancel and post so the request carries the current dataId, for
        // example 42 rather than an older value.
        rq_cancel_collect.setURL(FavoriteUrl.cancelCollect(mUserManager.getToken(getActivity()), mType, dataId));
        rq_cancel_collect.cancel();       
        JSONObject params = new JSONObject();
        rq_cancel_collect.post(params);
    }

    private void rqIsCollected() {
        // The progress dialog shown here is hidden by every branch of commonIsCollectedResponse.
        showProgressDialog("");
        rq_is_collected.cancel();
        JSONObject params = new JSONObject();
        try {
            params.put(getIdKey(mEnum), mId);
            params.put("doctorIdNo", mUserManager.getDoctorIdNo());
            rq_is_collected.post(params);
        } catch (JSONException e) {
            ToastFactory.showToast(getActivity(), "参数错误");
            e.printStackTrace();
        }
    }

    private void initViews(){
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 makes the response clear mDatas before the fresh rows are
                // added.
                pageNo=1;
                rqVedioList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses the pageNo that the previous response already advanced, so no increment
                // happens here.
                rqVedioList();
            }
        });

        listview.setAdapter(mAdapter);
    }
    
    private void rqVedioList(){
        // Cancels an earlier list request so an older page cannot arrive after a newer one.
        rq_list.cancel();
        HashMap<String, String> params = new HashMap<String, String>();
        // All values are sent as strings.
        params.put("contentIdNo", contentIdNo+"");        
        params.put("pageCount", pageCount+"");
        params.put("pageNo", pageNo+"");        
        rq_list.post(params); 
    }
    
    private void initRQs() {
        initCollectRQs();
        rq_list=new JsonRequestProxy(VideoInfoUrl.queryVedioList());
        rq_list.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            
            @Override
            public void onResponseSuccess(String result) {
                
            }
            
            @Override
            public void onResponseLocal(String result) {
                
            }
            
            @Override
            public void onResult(String result) {
                hideProgressDialog();
                // Ends the refresh animation now and again 100 ms later through mHandler on every
                // path of this method.
                listview.onRefreshComplete();
                JSONObject responseJSON = JsonUtil.getSuccess(getActivity(), result);
                if(responseJSON != null){
                    try {
                        JSONObject ojectResponse = responseJSON.getJSONObject("data");
                        int itemTotal = ojectResponse.getInt("totalRecord");
                        // Pages are rounded up: totalRecord 65 with pageCount 30 gives 65/30 ≈
                        // 2.17, so 3 pages; a total of 0 gives 0 pages.
                        int pageSum = (int)Math.ceil((double)itemTotal / pageCount);
                        // The clear must come before pageNo is advanced, otherwise a page-1
                        // response would no longer be recognised.
                        if(pageNo == 1){
                            mDatas.clear();
                        }
                        // With 3 pages, the responses for pages 1 and 2 advance pageNo and allow
                        // pull-up, while the page-3 response allows pull-down only, which stops
                        // further paging.
                        if(pageNo < pageSum){
                            pageNo ++;
                            listview.setMode(PullToRefreshBase.Mode.BOTH);
                        }else{
                            listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        JSONArray dataArray = ojectResponse.getJSONArray("objectList");
                        // An empty page shows a not-found toast, but the adapter is still
                        // notified, so a cleared page-1 list redraws empty.
                        if(dataArray.length() != 0){
                            for(int i = 0;i<dataArray.length();i++){
                                JSONObject vedio = dataArray.getJSONObject(i);
                                VedioBean vedio_bean = new VedioBean();
                                int vedioIdNo = vedio.getInt("vedioIdNo");
                                int sets = vedio.getInt("sets");
                                String videoName = vedio.getString("videoName");
                                String videoSavePath = vedio.getString("videoSavePath");                
                                vedio_bean.setSets(sets);
                                vedio_bean.setVedioIdNo(vedioIdNo);
                                vedio_bean.setTitle(videoName);
                                vedio_bean.setVideoSavePath(videoSavePath);
                                mDatas.add(vedio_bean);
                            }
                            // The whole list is re-sorted after each append, so episodes from
                            // separate pages end up in ascending set order.
                            Collections.sort( mDatas, new PartNoComparator());
                        }else{
                            ToastFactory.showToast(getActivity(),"未搜索到相关课程");                            
                        }
                        
                        mAdapter.notifyDataSetChanged();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listview.onRefreshComplete();
                            }
                        }, 100);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastFactory.showToast(getActivity(), "解析失败");
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listview.onRefreshComplete();
                            }
                        }, 100);
                    }
                }else{
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listview.onRefreshComplete();
                        }
                    }, 100);
                }
            }
            
            @Override
            public void onResponseError(String erroMessage) {                
                // Pull-up does not advance pageNo after an error, so pulling up again retries the
                // same page.
                hideProgressDialog();                
                listview.onRefreshComplete();
                ToastFactory.showToast(getActivity(), erroMessage, "获取失败");
            }
        });
    }
    
    private void updateCollected(int collectedStat) {
        // State 1 shows the filled icon and makes the right click cancel; state 2 shows the
        // outline icon and makes it collect; any other value hides the icon.
        if (collectedStat == 1) {
            commonTitle.showRightIcon(true);
            commonTitle.setRightIcon(R.drawable.icon_shoucang_on);
            // Each branch replaces the whole title listener, so the left click has to finish the
            // activity again here.
            commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {

                @Override
                public void onRightClick() {
                    rqCancelCollect(dataId + "");
                }

                @Override
                public void onLeftClick() {
                    finish();
                }
            });
        } else if (collectedStat == 2) {
            commonTitle.showRightIcon(true);
            commonTitle.setRightIcon(R.drawable.icon_shoucang2);
            commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {

                @Override
                public void onRightClick() {
                    rqCollect();
                }

                @Override
                public void onLeftClick() {
                    finish();
                }
            });
        } else {
            commonTitle.showRightIcon(false);
        }
    }

    /**
     * Maps the collection type to the JSON key that carries mId; a type with no case here leaves
     * the key null.
     */
    private String getIdKey(CollectionHelper.CollectEnum ce) {
        String value = null;
        switch (ce) {
            case Drug:
                value = "drugIdNo";
                break;
            case Disease:
                value = "diseaseIdNo";
                break;
            case Item:
                value = "itemIdNo";
                break;
            case ClinicCase:
                value = "caseIdNo";
                break;
            case ClinicDoc:
                value = "docIdNo";
                break;
            case Lesson:
                value = "lessonIdNo";
                break;
        }
        return value;
    }
    
    /**
     * Orders episodes by set number ascending: sets 3 and 5 give -2, so set 3 comes first.
     */
    private class PartNoComparator implements Comparator<VedioBean>{  
        @Override  
        public int compare(VedioBean lhs, VedioBean rhs) {              
            return lhs.getSets()-rhs.getSets();  
        }  
    }
}
