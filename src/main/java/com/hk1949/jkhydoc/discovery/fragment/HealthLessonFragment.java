/*
 * Shows a pull-to-refresh list of locally generated lesson rows for one tab and opens the video
 * player list when a row is tapped. newInstance stores the tab label in the arguments and onCreate
 * reads it back. onCreateView fills mDatas with ten rows before initViews binds the adapter to
 * that same list. Pulling down rebuilds the ten rows after one second; pulling up appends ten more
 * after half a second until curPage reaches totalPage, when only pull-down stays enabled. Each
 * list change mutates the shared mDatas and then calls notifyDataSetChanged.
 */
package com.hk1949.jkhydoc.discovery.fragment;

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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.mine.collect.ui.activity.VideoPlayerListActivity;

import java.util.ArrayList;
import java.util.Random;

public class HealthLessonFragment extends Fragment {
    View rootView;
    PullToRefreshListView ptrlv_lessons;

    BaseAdapter mAdapter;

    ArrayList<Item> mDatas = new ArrayList<Item>();

    String tab;

    /**
     * curPage counts the pages loaded so far, starting with the first ten rows, and totalPage caps
     * it; with totalPage 3 the list can grow from 10 to 20 to 30 rows before pull-up turns off.
     */
    private int curPage = 1;
    private int totalPage = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments bundle built by newInstance; the tab string becomes the prefix of
        // every generated title.
        tab = getArguments().getString("tab");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_healthclass, null);

        // Fills mDatas before initViews so the adapter has rows as soon as it is attached; because
        // initFakeDatas clears first, a recreated view starts again from ten rows.
        initFakeDatas(mDatas);

        initViews(rootView);

        return rootView;
    }

    private void initViews(View rootView) {
        ptrlv_lessons = (PullToRefreshListView) rootView.findViewById(R.id.ptrlv_lessons);

        // The adapter holds the same ArrayList object as the fragment, so rows added or replaced
        // by initFakeDatas and addFakeDatas appear after notifyDataSetChanged.
        mAdapter = new MyAdapter(getActivity(), mDatas);

        ptrlv_lessons.setAdapter(mAdapter);
        ptrlv_lessons.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // postDelayed runs the Runnable on the UI thread after the delay, so the list and
                // adapter are changed on the thread that draws them.
                ptrlv_lessons.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        initFakeDatas(mDatas);
                        curPage = 1;
                        mAdapter.notifyDataSetChanged();
                        // Setting BOTH again re-enables pull-up in case an earlier load-more had
                        // limited the list to PULL_FROM_START.
                        ptrlv_lessons.setMode(PullToRefreshBase.Mode.BOTH);
                        ptrlv_lessons.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ptrlv_lessons.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        addFakeDatas(mDatas);
                        mAdapter.notifyDataSetChanged();
                        // curPage is advanced after the rows are added; with totalPage 3, the
                        // first pull-up moves 1 to 2 and 2 < 3 keeps BOTH, the second moves 2 to 3
                        // and 3 >= 3 switches to PULL_FROM_START.
                        ++curPage;
                        if (curPage >= totalPage) {
                            ptrlv_lessons.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            ptrlv_lessons.onRefreshComplete();
                        } else {
                            ptrlv_lessons.setMode(PullToRefreshBase.Mode.BOTH);
                            ptrlv_lessons.onRefreshComplete();
                        }
                    }
                }, 500);
            }
        });
    }

    /**
     * Replaces the whole list with ten rows for i from 0 to 9: total is i+1 and translate is a
     * random value in 0..i, so translate always stays below total; for i = 0 the row gets total
     * "1" and translate "0".
     */
    private void initFakeDatas(ArrayList<Item> datas) {
        datas.clear();
        Random mRandom = new Random();
        for (int i = 0; i < 10; ++i) {
            Item item = new Item();
            item.title = tab + " 标题" + i;
            item.type = "医学";
            item.total = (i + 1) + "";
            item.translate = mRandom.nextInt(i + 1) + "";
            datas.add(item);
        }
    }

    /**
     * Generates rows the same way as initFakeDatas but without clearing, so each call appends ten
     * rows whose titles repeat the indexes 0 to 9.
     */
    private void addFakeDatas(ArrayList<Item> datas) {
        Random mRandom = new Random();
        for (int i = 0; i < 10; ++i) {
            Item item = new Item();
            item.title = tab + " 标题" + i;
            item.type = "医学";
            item.total = (i + 1) + "";
            item.translate = mRandom.nextInt(i + 1) + "";
            datas.add(item);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Puts the tab label under the "tab" key that onCreate reads.
     */
    public static HealthLessonFragment newInstance(String tab) {
        HealthLessonFragment mFragment = new HealthLessonFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("tab", tab);

        mFragment.setArguments(mBundle);
        return mFragment;
    }

    /**
     * Row values are all strings so they can be concatenated straight into the TextView texts in
     * getView.
     */
    private class Item {
        public String title;
        public String type;
        public String total;
        public String translate;

        public String imgURL;
        public String targetURL;
    }

    private class MyAdapter extends BaseAdapter {
        LayoutInflater mInflater;
        ArrayList<Item> mDatas;

        public MyAdapter(Activity activity, ArrayList<Item> datas) {
            mInflater = activity.getLayoutInflater();
            mDatas = datas;
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            // Inflates and looks up the child views only for a new row; a recycled row reuses the
            // ViewHolder stored in its tag, so findViewById is not repeated on every bind.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.healthclass_listview_item, null);
                mViewHolder = new ViewHolder();
                mViewHolder.initViews(convertView);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            Item item = mDatas.get(position);
            mViewHolder.tv_title.setText(item.title);
            mViewHolder.tv_type.setText("类型:" + item.type);
            mViewHolder.tv_total_and_translate.setText("集数:" + item.total + " 已译:" + item.translate);
            // The listener is set on every bind because a recycled view still carries the listener
            // from its previous row; the started activity receives no extras from the row.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), VideoPlayerListActivity.class);
                    startActivity(intent);

                }
            });
            return convertView;
        }

        private class ViewHolder {
            public ImageView iv_pic;
            public TextView tv_title;
            public TextView tv_type;
            public TextView tv_total_and_translate;

            public void initViews(View rootView) {
                iv_pic = (ImageView) rootView.findViewById(R.id.iv_pic);
                tv_title = (TextView) rootView.findViewById(R.id.tv_title);
                tv_type = (TextView) rootView.findViewById(R.id.tv_type);
                tv_total_and_translate = (TextView) rootView.findViewById(R.id.tv_total_and_translate);
            }
        }
    }
}
