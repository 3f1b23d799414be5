/*
 * Shows a swipeable row of images loaded from URLs, with a strip of dots at the bottom that marks
 * the current page, and can step through the pages on a timer. Each constructor calls init, which
 * builds the pager and dots through initDisplay and then lays them out. setImageUrls refills
 * imageUrls in place, rebuilds the display and restarts the timer. The timer is AutoPlayRunnable
 * posted on a main-looper Handler: it advances one page and reposts itself, is restarted on attach
 * and is removed on detach. Tapping an image reports its index to OnBannerClickListener.
 */
package com.hk1949.jkhydoc.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.utils.DensityUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来显示活动，广告的Banner
 */
public class Banner extends RelativeLayout {

    private final static String TAG = "Banner";

    /**
     * 自动播放的间隔时间
     */
    private long autoPlayIntever;
    /**
     * 主线程的Handler
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Horizontal row of dot views, one per image, built by initIndicator and placed by
     * addIndicator; a dot's child index equals its page index.
     */
    private LinearLayout indicators;

    private Context context;
    /**
     * This same list instance is handed to DataAdapter, so setImageUrls changes the adapter's data
     * by mutating it rather than replacing it.
     */
    private List<String> imageUrls = new ArrayList<>();
    private AutoPlayRunnable autoPlayRunnable = new AutoPlayRunnable();
    private ViewPager viewPager;

    private PagerAdapter pagerAdapter;

    /**
     * Pixel sizes from DensityUtil, truncated to int where applied: each dot is indicatorSize
     * square with indicatorInterver as both left and right margin, so neighbouring dots sit twice
     * that distance apart.
     */
    private float indicatorSize = DensityUtil.fromDpToPx(10.0F);
    private float indicatorInterver = DensityUtil.fromDpToPx(5.0F);
    private float indicatorMarginBottom = DensityUtil.fromDpToPx(10.0F);

    public Banner(Context context) {
        super(context);
        init(context, null, 0);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private OnBannerClickListener onBannerClickListener;

    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        this.onBannerClickListener = onBannerClickListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the timer with the last stored interval, so a banner that is removed and added
        // again resumes cycling; onDetachedFromWindow removes the pending callback so a detached
        // pager is not advanced.
        autoPlay(autoPlayIntever);
    }

    @Override
    protected void onDetachedFromWindow() {
        mainThreadHandler.removeCallbacks(autoPlayRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * initDisplay must run first because it creates viewPager and indicators, which addViewPager
     * and addIndicator then dereference to lay them out and add them.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        initDisplay();
        addViewPager();
        addIndicator();
    }

    /**
     * 添加vierPager
     */
    private void addViewPager() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewPager.setLayoutParams(lp);
        addView(viewPager);
    }

    /**
     * 添加indicator
     */
    private void addIndicator() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) indicatorMarginBottom;
        indicators.setLayoutParams(lp);
        // Added after the pager, so RelativeLayout draws the dots on top of the images.
        addView(indicators);
    }

    private void initViewPager() {
        initViewPagerValue();
        initViewPagerEvent();
    }

    /**
     * 初始化ViewPager的显示数据
     */
    private void initViewPagerValue() {
        // 初始化适配器
        if (pagerAdapter == null) {
            // Created only once; later calls reuse it and depend on notifyDataSetChanged to
            // rebuild its ImageViews from the shared list.
            pagerAdapter = new DataAdapter(context, imageUrls);
        }
        // 初始化viewpager
        if (viewPager == null) {
            viewPager = new ViewPager(context);
            viewPager.setAdapter(pagerAdapter);
        }
        // After setImageUrls this is the call that rebuilds the image views and makes the pager
        // reload its pages.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化ViewPager的事件
     */
    private void initViewPagerEvent() {
        // 为viewpager添加事件
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted dot in step with the page, whether the user swiped or
                // nextPage moved it.
                selectIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 设置自动播放，0表示不自动播放
     *
     * @param autoPlayIntever 播放的时间间隔，单位毫秒
     */
    public void autoPlay(long autoPlayIntever) {
        // The interval is stored even when nothing gets posted, so onAttachedToWindow and
        // setImageUrls can reuse it later.
        this.autoPlayIntever = autoPlayIntever;
        if (imageUrls.isEmpty()) {
            Log.w(TAG, "no image to diaplay!");
        } else {
            // A value of 0 or below posts nothing; a callback that is already pending still runs
            // once, then AutoPlayRunnable sees the non-positive field and stops reposting.
            if (this.autoPlayIntever > 0) {
                // 避免重复调用时同时存在多个自动播放任务
                mainThreadHandler.removeCallbacks(autoPlayRunnable);
                mainThreadHandler.postDelayed(autoPlayRunnable, this.autoPlayIntever);
            }
        }
    }

    /**
     * 显示下一页
     */
    private void nextPage() {
        int current = viewPager.getCurrentItem();
        int next = 0;
        if (!imageUrls.isEmpty())
            next = (current + 1) % imageUrls.size();
        viewPager.setCurrentItem(next);
    }

    /**
     * 选中指定的indicator
     *
     * @param selectedIndex 被选中的索引
     */
    private void selectIndicator(int selectedIndex) {
        int size = indicators.getChildCount();
        // Does nothing when the index has no dot, e.g. selectIndicator(0) with no images.
        // Otherwise every dot is reset to the gray background before the chosen one is turned
        // blue.
        if (size > selectedIndex) {
            for (int index = 0; index < size; index++) {
                indicators.getChildAt(index).setBackgroundResource(R.drawable.bg_gray_2);
            }
            indicators.getChildAt(selectedIndex).setBackgroundResource(R.drawable.bg_blue_6);
        }
    }

    private void initIndicator() {
        if (indicators == null) {
            indicators = new LinearLayout(context);
            indicators.setOrientation(LinearLayout.HORIZONTAL);
        }
        // Dots are rebuilt from scratch on each call, so their count always equals
        // imageUrls.size().
        indicators.removeAllViews();
        for (int i = 0; i < imageUrls.size(); i++) {
            View indicator = new View(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.width = (int) indicatorSize;
            lp.height = (int) indicatorSize;
            lp.leftMargin = (int) indicatorInterver;
            lp.rightMargin = (int) indicatorInterver;
            indicator.setLayoutParams(lp);
            indicator.setBackgroundResource(R.drawable.bg_gray_2);
            indicators.addView(indicator);
        }
    }

    /**
     * 设置要显示的图片urls
     *
     * @param urls
     */
    public void setImageUrls(List<String> urls) {
        // Copies the caller's list into imageUrls; passing null leaves the banner empty.
        imageUrls.clear();
        if (urls != null) {
            imageUrls.addAll(urls);
        }
        initDisplay();
        // Restarts the timer with the stored interval after the rebuild; with an empty list it
        // only logs a warning.
        autoPlay(autoPlayIntever);
    }

    /**
     * 初始化显示数据
     */
    private void initDisplay() {
        initViewPager();
        initIndicator();
        selectIndicator(0);
    }

    /**
     * Reschedules itself: each run advances one page and posts itself again, reading
     * autoPlayIntever afresh each time so a later autoPlay call changes the pace.
     */
    private class AutoPlayRunnable implements Runnable {

        @Override
        public void run() {
            nextPage();
            if (autoPlayIntever > 0) {
                mainThreadHandler.postDelayed(autoPlayRunnable, autoPlayIntever);
            }
        }
    }

    /**
     * Receives the zero-based index of the tapped image within the list given to setImageUrls.
     */
    public interface OnBannerClickListener {
        void onBannerClick(int index);
    }

    /**
     * Holds one ImageView per URL, built ahead of time, and gives the ViewPager those exact views
     * as its page keys.
     */
    private class DataAdapter extends PagerAdapter {

        private Context context;

        private List<String> urls = new ArrayList<>();

        private List<ImageView> imageViews = new ArrayList<>();

        public DataAdapter(Context context, List<String> urls) {
            this.context = context;
            // Keeps the reference, not a copy; from Banner this is imageUrls itself.
            this.urls = urls;
            initImages();
        }

        @Override
        public void notifyDataSetChanged() {
            // Views are rebuilt before the superclass notifies the ViewPager, so the pager
            // requests pages from the new set.
            initImages();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager drop and re-create every page on each notify,
            // which is needed because initImages replaces every ImageView.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(View v, int position, Object object) {
            ((ViewPager) v).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The prebuilt view is both added and returned as the page key, which isViewFromObject
            // then matches by identity.
            container.addView(imageViews.get(position));
            return imageViews.get(position);
        }

        /**
         * 初始化ImageView
         */
        private void initImages() {
            imageViews.clear();
            for (int i = 0; i < urls.size(); i++) {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The default drawable is set before loadImagesFromUrl hands the view to
                // ImageLoader.
                imageView.setImageResource(R.drawable.default_shangpin);
                imageViews.add(imageView);
                // Copied into a final local so each click handler reports its own position;
                // onBannerClickListener is read at click time, so a listener set later still
                // receives clicks.
                final int index = i;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onBannerClickListener != null) {
                            onBannerClickListener.onBannerClick(index);
                        }
                    }
                });
            }
            loadImagesFromUrl();
        }

        /**
         * 使用ImageLoader从网络获取图片
         */
        private void loadImagesFromUrl() {
            // Both lists have the same length right after initImages; the minimum only bounds the
            // loop.
            int mustLoadCount = Math.min(urls.size(), imageViews.size());
            for (int i = 0; i < mustLoadCount; i++) {
                ImageLoader.displayImage(urls.get(i), imageViews.get(i), ImageLoader.getCommon(R.drawable.default_shangpin));
            }
        }
    }
}
