/*
 * Shows report pictures full-screen in a swipeable pager, opening at the picture that was tapped.
 * The launch intent must carry a serialized picture list and a start index; if either is missing,
 * a toast is shown and the screen closes. Each picture becomes a local path with prefix or a
 * remote URL. The adapter makes one zoomable view per picture up front, adds it to the pager when
 * its page is needed, loads the image into it, and removes it again when the page is dropped.
 */
package com.hk1949.jkhydoc.home.mysign.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.home.mysign.data.model.HealthFileBean;
import com.hk1949.jkhydoc.home.order.paperreport.view.ZoomImageView;
import com.hk1949.jkhydoc.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DisplayReportPicActivity extends BaseActivity {

    /**
     * Start index; -1 (the default) means it is missing.
     */
    public static final String KEY_PIC_POSITION = "key_pic_position";
    /**
     * Serialized List of HealthFileBean.FileInfoBean entries.
     */
    public static final String KEY_PIC_PATHS = "key_pic_paths";

    //报告图片在图片浏览器中被点击的是第几张图片
    private int clickPicPos;
    private ViewPager vpager;

    private List<HealthFileBean.FileInfoBean> picPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_report_pic);

        if(getAndVerifyLaunchParams()) {
            initView();
            initValue();
        }else{
            Toast.makeText(getActivity(),"传递参数不合法",Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 检测传入的参数
     */
    @Override
    protected boolean getAndVerifyLaunchParams() {
        clickPicPos = getIntent().getIntExtra(KEY_PIC_POSITION,-1);
        picPaths = (List<HealthFileBean.FileInfoBean>) getIntent().getSerializableExtra(KEY_PIC_PATHS);
        // Only a missing index or list is rejected; the index is not checked against the list size
        // here.
        if(clickPicPos==-1 || picPaths==null){
            return false;
        }
        return true;
    }

    @Override
    protected void initView() {
        vpager = (ViewPager) findViewById(R.id.vp_pager);
    }

    @Override
    protected void initValue() {
        List<String> pics = new ArrayList<>();
        for (HealthFileBean.FileInfoBean fileInfo : picPaths) {
            // Local files use their prefixed path, other files their URL; the order of picPaths is
            // kept, so indexes match.
            pics.add(fileInfo.isLocal()?fileInfo.getFilePathWithPrefix():fileInfo.getFileURL());
        }

        //设置每一页
        PicPagerAdapter picPagerAdapter = new PicPagerAdapter(pics);
        vpager.setAdapter(picPagerAdapter);

        //设置初始浏览位置
        vpager.setCurrentItem(clickPicPos);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initRequest() {

    }

    //每一页的适配器
    private class PicPagerAdapter extends PagerAdapter{

        //显示图片
        private List<ImageView> imageViews;
        //报告图片
        private List<String> reportPics ;

        /**
         * All views are built at once and indexed by page, so page n always reuses view n.
         */
        public PicPagerAdapter(List<String> pics) {
            this.reportPics = pics;
            imageViews = new ArrayList<>();
            for ( int i=0; i<reportPics.size(); i++) {
                ZoomImageView imageView = new ZoomImageView(getActivity());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(params);
                imageViews.add(imageView);
            }
        }

        @Override
        public int getCount() {
            // Page count equals the picture count; an empty list gives zero pages.
            return reportPics.size();
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page key is the view itself, as instantiateItem returns it.
            return view==object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The image is reloaded every time a page is re-instantiated; the placeholder drawable
            // shows until it loads.
            container.addView(imageViews.get(position));

            //加载图片
            ImageLoader.displayImage(reportPics.get(position),imageViews.get(position),
                    ImageLoader.getCommon(R.drawable.default_baogao_tupian));

            return imageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaching the view lets the same instance be added again later without already
            // having a parent.
            container.removeView(imageViews.get(position));
        }

    }

}
