/*
 * Shows a paged, pull-to-refresh list of lessons for one column code passed in the fragment
 * arguments, plus a search box that opens a search screen. onCreateView builds the list and
 * adapter, sets up the single request proxy, then posts page 1. Pull-down resets pageNo to 1, and
 * pull-up posts the current pageNo, which the response handler has already moved to the next page.
 * The response listener appends parsed LessonBean items to mDatas, and MyAdapter reads that same
 * ArrayList. Tapping a row opens a video player screen for that lesson's content id.
 */
package com.hk1949.jkhydoc.discovery.lesson;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.discovery.data.bean.LessonBean;
import com.hk1949.jkhydoc.discovery.data.net.LessonContentUrl;
import com.hk1949.jkhydoc.factory.DrawableFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.global.data.net.ServiceHost;
import com.hk1949.jkhydoc.mine.collect.ui.activity.VideoPlayerListActivity;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPageFragment extends Fragment {

    /**
     * Column code read from the arguments; rqLessons calls equals on it, so it must be set before
     * the first request.
     */
    private String code;
    private PullToRefreshListView listview;
    /**
     * Next page to request, counted from 1; reset to 1 on create and on pull-down, and raised in
     * onResult only while more pages remain.
     */
    private int pageNo = 1;
    /**
     * Page size sent to the server and also used to work out the total page count.
     */
    private int pageCount = 30;
    private JsonRequestProxy rq_lessons;
    private MyAdapter mAdapter;
    /**
     * Shared by reference with MyAdapter, so changes here appear once notifyDataSetChanged is
     * called.
     */
    private ArrayList<LessonBean> mDatas = new ArrayList<>();
    private TextView tvSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must have been supplied, as newInstance does.
        code = getArguments().getString("code");
        View view = inflater.inflate(R.layout.public_pull_items, container, false);
        initView(view);
        // Order matters: the response listener uses listview from initView, and rqLessons needs
        // rq_lessons from initRQs.
        initRQs();
        pageNo = 1;
        rqLessons();
        return view;
    }

    /**
     * Stores the code in the argument bundle, so it is kept across fragment recreation and read
     * back in onCreateView.
     */
    public static VideoPageFragment newInstance(String code) {
        VideoPageFragment pageFragment = new VideoPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        pageFragment.setArguments(bundle);
        return pageFragment;
    }

    private void initView(View v) {
        listview = (PullToRefreshListView) v.findViewById(R.id.listview);
        tvSearch=(TextView) v.findViewById(R.id.et_search);
        tvSearch.setBackgroundDrawable(DrawableFactory.makeNoStrokeGradientDrawable(getResources().getColor(R.color.public_bg)));
        // Tapping the search box opens SearchVideoInfoActivity with no extras.
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //处理搜索逻辑
                Intent intent=new Intent(getActivity(), SearchVideoInfoActivity.class);
                startActivity(intent);
            }
        });
        mAdapter = new MyAdapter(getActivity(), mDatas);
        listview.setAdapter(mAdapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1, so onResult clears the list before adding.
                pageNo = 1;
                rqLessons();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up reuses pageNo, which the previous response already moved to the next
                // page.
                rqLessons();
            }
        });
    }


    private void initRQs() {
        rq_lessons = new JsonRequestProxy(LessonContentUrl.queryLessonList());
        rq_lessons.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResult(String response) {
                // Stops the refresh spinner first, so it ends even when the body fails to parse.
                listview.onRefreshComplete();
                // Only a non-null object from JsonUtil.getSuccess is processed; otherwise the list
                // and pageNo stay as they were.
                JSONObject jsonOBJ = JsonUtil.getSuccess(getActivity(), response);
                if (jsonOBJ != null) {
                    try {
                        JSONObject data = jsonOBJ.getJSONObject("data");
                        int totalRecord = data.getInt("totalRecord");
                        // Rounds up: 65 records at 30 per page give ceil(2.17) = 3 pages, and 0
                        // records give 0 pages.
                        int totalPage = (int) Math.ceil((double) totalRecord / pageCount);
                        // This runs before pageNo is raised below, so it sees the page that was
                        // requested: page 1 replaces the list and later pages append.
                        if (pageNo == 1) {
                            mDatas.clear();
                        }

                        // With pageNo 1 and 3 pages, pageNo becomes 2 and pull-up stays on; on the
                        // last page, or with 0 pages, only pull-down remains, so no request goes
                        // past the end.
                        if (pageNo < totalPage) {
                            pageNo = pageNo + 1;
                            listview.setMode(PullToRefreshBase.Mode.BOTH);
                        } else { //当前页等于 总共页
                            listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        JSONArray objectList = data.getJSONArray("objectList");
                        // Each item is turned back into text and mapped onto LessonBean by Gson
                        // using field names.
                        Gson gson = new Gson();
                        for (int i = 0; i < objectList.length(); i++) {
                            //处理内容
                            JSONObject lesson = objectList.getJSONObject(i);
                            LessonBean lBean = gson.fromJson(lesson.toString(), LessonBean.class);
                            mDatas.add(lBean);
                        }
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A missing key or a wrong type stops the rest of this page; items already
                        // added stay in the list.
                        ToastFactory.showToast(getActivity(), "解析失败");
                    }
                }
            }

            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                // Ends the spinner and reports the error; pageNo is left unchanged, so the next
                // pull asks for the same page again.
                listview.onRefreshComplete();
                ToastFactory.showToast(getActivity(), erroMessage, "获取失败");
            }

            @Override
            public void onResponseLocal(String response) {

            }
        });
    }


    private void rqLessons() {
        // Cancels any request still in flight, so a late reply for an earlier page is not applied
        // after this one is sent.
        rq_lessons.cancel();
        HashMap<String, String> params = new HashMap<>();
        params.put("pageCount", "" + pageCount);
        params.put("pageNo", "" + pageNo);
        // A code of "00" sends columnCode as null instead of the code itself.
        params.put("columnCode", code.equals("00") ? null : code);
        rq_lessons.post(params);
    }

    /*****************************************
     * Inner Classes
     *******************************************************/
    private class MyAdapter extends BaseAdapter {

        public ArrayList<LessonBean> mDatas;
        public LayoutInflater mInflater;

        public MyAdapter(Activity activity, ArrayList<LessonBean> datas) {
            this.mInflater = activity.getLayoutInflater();
            this.mDatas = datas;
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

            // The image URL is the health picture host, then "/", then the item's titlePic; the
            // same drawable is passed to all three placeholder slots of ImageLoader.getCommon.
            ImageLoader.displayImage(ServiceHost.getHealthPic() + "/" + item.getTitlePic(), mViewHolder.iv_pic, ImageLoader.getCommon(R.drawable.default_liebiao_fuwu, R.drawable.default_liebiao_fuwu, R.drawable.default_liebiao_fuwu));

            // A new listener is set on every bind and reads mDatas at tap time, so a recycled row
            // opens the lesson it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), VideoPlayerListActivity.class);
                    intent.putExtra("ContentIdNo", mDatas.get(position).getContentIdNo());
                    startActivity(intent);
                }
            });

            return convertView;
        }

        private class ViewHolder {
            public ImageView iv_pic;    //图片
            public TextView tv_title;   //标题
            public TextView tvNum;   //总集数
            public TextView tvOverview;   //概述
            public TextView tv_content; //内容
            public void initViews(View rootView) {
                iv_pic = (ImageView) rootView.findViewById(R.id.iv_pic);
                tv_title = (TextView) rootView.findViewById(R.id.tv_title);
                tv_content = (TextView) rootView.findViewById(R.id.tv_content);
                tvNum=(TextView) rootView.findViewById(R.id.tv_total_and_translate);
                tvOverview=(TextView) rootView.findViewById(R.id.tv_overview);
            }
        }
    }

}
