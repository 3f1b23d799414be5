/*
 * Lets the user browse drugs by category in tabs and search them, then returns a chosen DrugBean
 * to the launching activity. onCreate binds the views, and initValue fills mDatas with five
 * categories, builds the pager adapter from them and links the tab strip to the pager; each page
 * is a DrugsListFragment given one category's code and name. Searches go only to the position-0
 * fragment, which the adapter keeps in allFragment: the search icon selects that tab and sends the
 * typed keyword, and clearing the box sends the empty text. addDrugInfo closes the screen with
 * RESULT_OK.
 */
package com.hk1949.jkhydoc.home.prescription.medicine.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.global.data.model.DataModel;
import com.hk1949.jkhydoc.home.prescription.medicine.data.model.DrugBean;
import com.hk1949.jkhydoc.home.prescription.medicine.ui.fragment.DrugsListFragment;
import com.hk1949.jkhydoc.utils.KeyBoardUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;

import java.util.ArrayList;

public class MedicineDictionaryActivity extends BaseActivity {

    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.tab_indicator)
    TabLayout tabIndicator;
    @BindView(R.id.foodListPager)
    ViewPager foodListPager;
    @BindView(R.id.et_search_content)
    EditText etSearchContent;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;

    /**
     * Inner class that pairs a category code, passed to the page fragment as "drugClassCode", with
     * the tab title, passed as "drugClassName".
     */
    class DrugClassBean extends DataModel{
        private String classCode;
        private String className;

        public DrugClassBean(String classCode, String className) {
            this.classCode = classCode;
            this.className = className;
        }

        public String getClassCode() {
            return classCode;
        }

        public void setClassCode(String classCode) {
            this.classCode = classCode;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }
    }

    /**
     * The list order fixes the tab order: position n in the pager and in the tab strip reads
     * mDatas.get(n), and position 0 is the tab that receives searches.
     */
    ArrayList<DrugClassBean> mDatas = new ArrayList<>();


    FoodViewPagerAdapter mFoodViewPagerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_dictionary);
        // Binding must come before the init calls, because they dereference the annotated view
        // fields and would throw NullPointerException if those were still null.
        ButterKnife.bind(this);
        initView();
        initValue();
        initEvent();
        initRequest();
    }

    @Override
    protected void initView() {
        ctTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
    }

    @Override
    protected void initValue() {
        // Entries must be added before setAdapter, because the adapter's getCount and getPageTitle
        // read mDatas; entries added later would need notifyDataSetChanged.
        mDatas.add(new DrugClassBean("","药品库"));
        mDatas.add(new DrugClassBean("11101","降压药"));
        mDatas.add(new DrugClassBean("11102","降脂药"));
        mDatas.add(new DrugClassBean("11107","降糖药"));
        mDatas.add(new DrugClassBean("11109","抗栓药"));

        mFoodViewPagerAdapter = new FoodViewPagerAdapter(getSupportFragmentManager());
        foodListPager.setAdapter(mFoodViewPagerAdapter);
        // Called after setAdapter, so one tab is created per page from the adapter's titles and a
        // tab click moves the pager.
        tabIndicator.setupWithViewPager(foodListPager);
    }

    @Override
    protected void initEvent() {
        etSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reload the full list once the search box is cleared
                if (StringUtil.isNull(etSearchContent.getText().toString())
                        && mFoodViewPagerAdapter.getFoodListFragment() != null) {
                    // Only the position-0 fragment is asked to reload, with the empty keyword. The
                    // null check skips the call when that page has not been instantiated yet.
                    mFoodViewPagerAdapter.getFoodListFragment().rqActivityDrugs(etSearchContent.getText().toString());
                }
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first, then switches to the first tab, so the results appear
                // on the page whose fragment receives the query; an empty keyword shows a toast
                // instead of a request.
                KeyBoardUtil.hideKeyboard(getActivity());
                if (tabIndicator.getTabAt(0) != null) {
                    tabIndicator.getTabAt(0).select();
                    if (StringUtil.isNull(etSearchContent.getText().toString())) {
                        Toast.makeText(MedicineDictionaryActivity.this, "请输入药品关键字", Toast.LENGTH_SHORT).show();
                    } else {
                        mFoodViewPagerAdapter.getFoodListFragment().rqActivityDrugs(etSearchContent.getText().toString());
                    }

                }
            }
        });
    }

    @Override
    protected void initRequest() {

    }

    /**
     * The drug reaches the caller only if this activity was started for a result. The caller then
     * receives RESULT_OK and the DrugBean under "medic" in onActivityResult, and finish closes
     * this screen at once.
     */
    public void addDrugInfo(DrugBean drugBean) {
        Intent intent = new Intent();
        intent.putExtra("medic",drugBean);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private class FoodViewPagerAdapter extends FragmentPagerAdapter {

        DrugsListFragment allFragment;

        public DrugsListFragment getFoodListFragment() {
            return allFragment;
        }

        public FoodViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public DrugsListFragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it holds no fragment for the position.
            // Each new page gets its category's code and name as arguments; for example, position
            // 2 gets code "11102" and that entry's name.
            DrugsListFragment foodListFragment = new DrugsListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("drugClassCode",mDatas.get(position).getClassCode());
            bundle.putString("drugClassName",mDatas.get(position).getClassName());
            foodListFragment.setArguments(bundle);
            // allFragment is assigned here and in instantiateItem, which also covers fragments
            // restored by the FragmentManager. Until position 0 is instantiated,
            // getFoodListFragment returns null.
            if(position == 0){
                allFragment = foodListFragment;
            }
            return foodListFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment the FragmentManager already holds for this position if
            // there is one, and otherwise calls getItem. Capturing the result here therefore
            // tracks whichever fragment is actually attached at position 0.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                allFragment = (DrugsListFragment) item;
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mDatas.get(position).getClassName();
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }
    }
}
