/*
 * Searches lessons by title keyword on the server and shows the results in a paged pull-to-refresh
 * list. Pressing search on the keyboard stores the keyword, resets pageNo to 1 and calls
 * rqLessons, which posts pageNo, pageCount and the keyword through rq_lessons. The response
 * listener clears the list when page 1 arrives, appends the parsed LessonBean objects, and either
 * advances pageNo or turns off pull-up depending on the total record count. Pull-down restarts
 * from page 1, while pull-up asks for whatever page pageNo points at. Tapping a result opens the
 * video player list with that lesson's ContentIdNo.
 */
package com.hk1949.jkhydoc.discovery.lesson;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.discovery.data.bean.LessonBean;
import com.hk1949.jkhydoc.discovery.data.net.LessonContentUrl;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.global.data.net.ServiceHost;
import com.hk1949.jkhydoc.mine.collect.ui.activity.VideoPlayerListActivity;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.KeyBoardUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchVideoInfoActivity extends BaseActivity {

    private CommonTitle commonTitle;
    private PullToRefreshListView pullListView;
    private EditText etSearch;

    /**
     * pageNo is the page the next request asks for; onResult moves it forward after a successful
     * page, rqLessons never does. pageCount is both the page size sent to the server and the
     * divisor for the page total.
     */
    private int pageNo = 1;
    private int pageCount = 30;
    private JsonRequestProxy rq_lessons;

    private ArrayList<LessonBean> mDatas = new ArrayList<>();
    private MyAdapter mAdapter;

    /**
     * Null until the first search; rqLessons sends nothing while it is null or empty.
     */
    private String searchName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_video_info);
        initView();
        initEvent();
        initListView();
        // initRQs runs last, but rq_lessons is only used from user actions (the search key or a
        // pull), which happen after onCreate returns.
        initRQs();
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        pullListView = (PullToRefreshListView) findViewById(R.id.listview);
        etSearch = (EditText) findViewById(R.id.et_search);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Accepts either the IME search action or a hardware search key; other editor
                // actions return false so their default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    searchName = etSearch.getText().toString();
                    pageNo = 1;
                    // An empty query sends no request and leaves the current results in the list.
                    if (!TextUtils.isEmpty(searchName)) {
                        rqLessons();
                    } else {
                        searchName = "";
                    }
                    KeyBoardUtil.hideKeyBoard(getActivity(),etSearch);
                    return true;
                }
                return false;
            }
        });
        // Focuses the field and shows the keyboard at once so the user can type without tapping
        // the field first.
        etSearch.requestFocus();
        KeyBoardUtil.showKeyBoard(getActivity(),etSearch);
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
    }

    @Override
    protected void initRequest() {

    }

    private void initListView() {
        mAdapter = new MyAdapter(getActivity(), mDatas);

        pullListView.setAdapter(mAdapter);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarting at page 1 makes onResult clear the old rows before it adds the new
                // page.
                pageNo = 1;
                rqLessons();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNo is not changed here because the previous onResult already advanced it to
                // the next page.
                rqLessons();
            }
        });
    }

    private void initRQs(){
        rq_lessons=new JsonRequestProxy(LessonContentUrl.queryLessonList());
        rq_lessons.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseError(String erroMessage) {
                // The refresh indicator is stopped on both error and result so a failed request
                // does not leave the list showing the pull animation.
                pullListView.onRefreshComplete();
                ToastFactory.showToast(getActivity(),erroMessage,"获取失败");
            }

            @Override
            public void onResult(String response) {
                pullListView.onRefreshComplete();
                // When JsonUtil.getSuccess returns null, the list, pageNo and pull mode are all
                // left as they were.
                JSONObject jsonOBJ=JsonUtil.getSuccess(getActivity(),response);
                if(jsonOBJ!=null){
                    try {
                        JSONObject data = jsonOBJ.getJSONObject("data");
                        int totalRecord=data.getInt("totalRecord");
                        // Rounded up so a partial last page still counts: totalRecord 65 with
                        // pageCount 30 gives 65/30 ≈ 2.17, so totalPage is 3. Page 1 then moves
                        // pageNo to 2 and page 2 moves it to 3; on page 3 the check 3 < 3 fails
                        // and pull-up is turned off. With totalRecord 0, totalPage is 0 and
                        // pull-up turns off at once.
                        int totalPage = (int) Math.ceil((double) totalRecord / pageCount);
                        // Checked before pageNo is incremented below, so it tests the page this
                        // response belongs to.
                        if(pageNo==1){
                            mDatas.clear();
                        }
                        if(pageNo < totalPage){
                            pageNo++;
                            pullListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }else {
                            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }

                        JSONArray objectList=data.getJSONArray("objectList");
                        Gson gson=new Gson();
                        for (int i=0;i<objectList.length();i++){
                            JSONObject lesson=objectList.getJSONObject(i);
                            // Each array element is turned back into a JSON string and mapped by
                            // Gson onto LessonBean fields.
                            LessonBean lBean= gson.fromJson(lesson.toString(),LessonBean.class);
                            mDatas.add(lBean);
                        }
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastFactory.showToast(getActivity(), "解析失败");
                    }

                }
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResponseSuccess(String response) {

            }
        });
    }

    private void rqLessons(){
        // Cancels any earlier call still pending on the same proxy before building the new
        // request.
        rq_lessons.cancel();
        HashMap<String,String > params=new HashMap<>();
        params.put("pageCount",""+pageCount);
        params.put("pageNo",""+pageNo);
        // With no keyword the request is skipped and only the pull animation is ended, so a pull
        // made before any search simply stops.
        if(TextUtils.isEmpty(searchName)){
            pullListView.onRefreshComplete();
        }else {
            params.put("titleKeyWord",searchName);
            rq_lessons.post(params);
        }

    }

    private class MyAdapter extends BaseAdapter {
        public LayoutInflater mInflater;
        public ArrayList<LessonBean> mDatas;

        public MyAdapter(Activity activity, ArrayList<LessonBean> datas) {
            mInflater = activity.getLayoutInflater();
            mDatas = datas;
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public LessonBean getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.healthclass_listview_item, null);
                mViewHolder = new ViewHolder();
                mViewHolder.initViews(convertView);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            LessonBean item = mDatas.get(position);
            mViewHolder.tv_title.setText(item.getTitle());
            mViewHolder.tvOverview.setText(item.getContentOverview());
            // The image address is the server's picture host joined to the bean's titlePic with a
            // slash; the same default drawable resource is passed for all three image options.
            ImageLoader.displayImage(ServiceHost.getHealthPic() + "/" + item.getTitlePic(), mViewHolder.iv_pic, ImageLoader.getCommon(R.drawable.default_liebiao_fuwu, R.drawable.default_liebiao_fuwu, R.drawable.default_liebiao_fuwu));
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), VideoPlayerListActivity.class);
                    // position is final so the listener reads the row it was bound for; that
                    // lesson's ContentIdNo is passed to the player under the key "ContentIdNo".
                    intent.putExtra("ContentIdNo", mDatas.get(position).getContentIdNo());
                    startActivity(intent);

                }
            });
            return convertView;
        }

        private class ViewHolder {
            public ImageView iv_pic;
            public TextView tv_title;
            public TextView tv_content;
            public TextView tvNum;
            public TextView tvOverview;

            public void initViews(View rootView) {
                iv_pic = (ImageView) rootView.findViewById(R.id.iv_pic);
                tv_title = (TextView) rootView.findViewById(R.id.tv_title);
                tv_content = (TextView) rootView.findViewById(R.id.tv_content);
                tvNum = (TextView) rootView.findViewById(R.id.tv_total_and_translate);
                tvOverview = (TextView) rootView.findViewById(R.id.tv_overview);
            }
        }
    }
}
