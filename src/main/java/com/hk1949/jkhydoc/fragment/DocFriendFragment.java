/*
 * Hosts a three-segment header (find, topic, doctor friends) that swaps child fragments inside
 * fl_second. A tap goes through onClick to initTitleState. initTitleState records the choice in
 * NOW_FRAGMENT, restyles the three segments and the right-hand button, then calls setTabSelection.
 * setTabSelection hides every child and shows or adds the chosen one in a single child-fragment
 * transaction. NOW_FRAGMENT is the shared state: it picks the first tab shown and decides what the
 * right-hand button does. initFragments must run before the first initTitleState call, because
 * setTabSelection calls isAdded on the child fields.
 */
package com.hk1949.jkhydoc.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseFragment;
import com.hk1949.jkhydoc.module.docfriend.activity.IssueTopicActivity;

public class DocFriendFragment extends BaseFragment implements View.OnClickListener{

    private FrameLayout fl_second;

    private TextView tx_find;
    private TextView tx_topic;
    private TextView tx_docfriend;
    private ImageView iv_right;

    private FindFragment findF;
    private TopicFragment topicF;
    private DocFriend2Fragment docFriF;

    /**
     * Tab ids passed to initTitleState and setTabSelection; any other value restyles nothing and
     * leaves every child hidden after the transaction.
     */
    private final int FIND = 1;
    private final int TOPIC = 2;
    private final int DOCTOR_FRIEND = 3;

    /**
     * Currently selected tab; it starts at TOPIC, so initEvent opens the topic page first, and
     * clickRightBtn reads it to choose its action.
     */
    private int NOW_FRAGMENT = TOPIC;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_doc_friend, container, false);
        ButterKnife.bind(this, view);
        initView(view);
        initValue();
        // Runs after initValue but before initEvent: initEvent selects the first tab, and
        // setTabSelection would throw on null child fields if they were not created here first.
        initFragments(savedInstanceState);
        initEvent();
        initRequest();
        return view;
    }


    @Override
    protected void initView(View view) {
        fl_second = (FrameLayout) view.findViewById(R.id.fl_second);
        tx_find = (TextView) view.findViewById(R.id.tx_find);
        tx_topic = (TextView) view.findViewById(R.id.tx_topic);
        tx_docfriend = (TextView) view.findViewById(R.id.tx_docfriend);
        iv_right = (ImageView) view.findViewById(R.id.iv_right);
    }

    @Override
    protected void initValue() {
        // All four controls share this fragment as their listener; onClick tells them apart by
        // view id.
        tx_find.setOnClickListener(this);
        tx_topic.setOnClickListener(this);
        tx_docfriend.setOnClickListener(this);
        iv_right.setOnClickListener(this);
    }

    @Override
    protected void initEvent() {
        initTitleState(NOW_FRAGMENT);
    }

    @Override
    protected void initRequest() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_find:
                initTitleState(FIND);
                break;
            case R.id.tx_topic:
                initTitleState(TOPIC);
                break;
            case R.id.tx_docfriend:
                initTitleState(DOCTOR_FRIEND);
                break;
            case R.id.iv_right:
                clickRightBtn();
                break;
        }
    }
    private void clickRightBtn(){
        // With FIND selected, initTitleState hides the button, so there is no branch for it; TOPIC
        // opens the issue screen and DOCTOR_FRIEND only shows a toast.
        if (NOW_FRAGMENT == TOPIC) {
            Intent intent = new Intent(getActivity(),IssueTopicActivity.class);
            startActivity(intent);
        } else if (NOW_FRAGMENT == DOCTOR_FRIEND) {
            Toast.makeText(getActivity(), "添加医友", Toast.LENGTH_SHORT).show();
        }
    }
    private void initTitleState(int index) {

        // Made visible first so that leaving FIND, which hides it below, brings it back; the TOPIC
        // and DOCTOR_FRIEND branches only swap its icon.
        iv_right.setVisibility(View.VISIBLE);
        NOW_FRAGMENT = index;

        // The chosen segment gets blue text on a white background and the other two get white text
        // on blue; the left, mid and right drawables keep each segment's position shape whichever
        // one is selected.
        if (FIND == index) {
            tx_find.setTextColor(getResources().getColor(R.color.blue_1));
            tx_find.setBackgroundResource(R.drawable.bg_white_left);

            tx_topic.setTextColor(getResources().getColor(R.color.white));
            tx_topic.setBackgroundResource(R.drawable.bg_blue_mid);

            tx_docfriend.setTextColor(getResources().getColor(R.color.white));
            tx_docfriend.setBackgroundResource(R.drawable.bg_blue_right);
            iv_right.setVisibility(View.GONE);
        } else if (TOPIC == index) {
            tx_find.setTextColor(getResources().getColor(R.color.white));
            tx_find.setBackgroundResource(R.drawable.bg_blue_left);

            tx_topic.setTextColor(getResources().getColor(R.color.blue_1));
            tx_topic.setBackgroundResource(R.drawable.bg_white_mid);

            tx_docfriend.setTextColor(getResources().getColor(R.color.white));
            tx_docfriend.setBackgroundResource(R.drawable.bg_blue_right);
            iv_right.setImageResource(R.drawable.btn_bianji_bai);

        } else if (DOCTOR_FRIEND == index) {
            tx_find.setTextColor(getResources().getColor(R.color.white));
            tx_find.setBackgroundResource(R.drawable.bg_blue_left);

            tx_topic.setTextColor(getResources().getColor(R.color.white));
            tx_topic.setBackgroundResource(R.drawable.bg_blue_mid);

            tx_docfriend.setTextColor(getResources().getColor(R.color.blue_1));
            tx_docfriend.setBackgroundResource(R.drawable.bg_white_right);
            iv_right.setImageResource(R.drawable.btn_add_white);
        }
        // Styling and the child swap happen together here, so both a tap and the initial initEvent
        // call go through one path.
        setTabSelection(index);
    }

    private void initFragments(Bundle savedInstanceState) {
        // On re-creation the child fragment manager has already restored the children under their
        // tags. Looking them up points the fields at those instances, so setTabSelection shows
        // them instead of adding duplicates.
        if (savedInstanceState != null) {
            findF = (FindFragment) getChildFragmentManager().findFragmentByTag("find");
            topicF = (TopicFragment) getChildFragmentManager().findFragmentByTag("topic");
            docFriF = (DocFriend2Fragment) getChildFragmentManager().findFragmentByTag("docfriend2");
            Log.e("WR", "initFragments ");
        }
        // Instances created here are in no transaction yet; setTabSelection adds each one only
        // when its tab is chosen.
        if (null == findF) {
            findF = new FindFragment();
        }
        if (null == topicF) {
            topicF = new TopicFragment();
        }
        if (null == docFriF) {
            docFriF = new DocFriend2Fragment();
        }
    }

    @SuppressLint("NewApi")
    private void setTabSelection(int index) {
        Log.e("WR", "index:" + index);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // Hiding all three first means that at most one child is visible after this transaction,
        // whichever was shown before.
        hideFragments(fragmentTransaction);

        switch (index) {

            case FIND:
                // A child that is already added is only shown, so it keeps its state. A child not
                // yet added is replaced by a fresh instance and added under the tag that
                // initFragments searches for. Example: first opening selects TOPIC and adds it;
                // tapping Find hides topic and adds find; tapping Topic again just shows the
                // existing topic child.
                if (findF.isAdded()) {
                    fragmentTransaction.show(findF);
                } else {
                    findF = new FindFragment();
                    fragmentTransaction
                            .add(R.id.fl_second, findF, "find");
                }
                break;
            case TOPIC:
                if (topicF.isAdded()) {
                    fragmentTransaction.show(topicF);
                } else {
                    topicF = new TopicFragment();
                    fragmentTransaction.add(R.id.fl_second, topicF, "topic");
                }
                break;
            case DOCTOR_FRIEND:
                if (docFriF.isAdded()) {
                    fragmentTransaction.show(docFriF);
                } else {
                    docFriF = new DocFriend2Fragment();
                    fragmentTransaction.add(R.id.fl_second, docFriF,
                            "docfriend2");
                }
                break;
            default:
        }
        // commitAllowingStateLoss does not throw if the host state was already saved; a change
        // made then may be lost when that state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @SuppressLint("NewApi")
    private void hideFragments(FragmentTransaction ft) {
        // Hides every existing child, so setTabSelection need not know which one was visible.
        if (null != findF) {
            ft.hide(findF);
        }
        if (null != topicF) {
            ft.hide(topicF);
        }
        if (null != docFriF) {
            ft.hide(docFriF);
        }
    }
}
