/*
 * Builds a title bar view with a tappable left area, a centre title and an optional right area,
 * all configured from XML attributes at construction. init inflates the layout into this view,
 * looks up the children, applies the styled attributes and wires the click handlers, in that
 * order, because the attribute step writes to the looked-up children. A plain color background on
 * the bar is moved onto an inner background view, and the two tappable areas get pressed-state
 * versions of that color. Clicks on either area go to the listener from setOnTitleClickListener,
 * and the public setters change texts, icons and visibility afterwards.
 */
package com.hk1949.jkhydoc.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.utils.StringUtil;

public class CommonTitle extends LinearLayout {

    private static final String TAG = "CommonTitle";

    /**
     * Read through getDimension and applied with COMPLEX_UNIT_PX, so this fallback is 27 pixels,
     * not sp.
     */
    private static final int DEFAULT_TEXT_SIZE = 27;
    private static final int DEFAULT_TEXT_COLOR = 0xFFFFFFFF;//白色

    private LinearLayout mLlLeft;
    private FrameLayout mFlRight;
    /**
     * Inner view that carries the bar's color once initBackground has moved it off this layout.
     */
    private View mockBackground;

    private TextView mTvLeft;
    private TextView mTvTitle;
    private TextView mTvRight;
    private ImageView mIvRightIcon;
    private ImageView mIvLeftIcon;

    private OnTitleClickListener mOnTitleClickListener;

    public CommonTitle(Context context) {
        this(context, null);
    }

    public CommonTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        inflate(context, R.layout.view_common_title, this);

        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.CommonTitle);

        initView();
        initValue(typedArray);
        initEvent();

        // Recycled only after initValue has read every attribute it needs.
        typedArray.recycle();
    }


    private void initView() {
        mockBackground = findViewById(R.id.v_mock_background);
        mLlLeft = (LinearLayout) findViewById(R.id.ll_left);
        mFlRight = (FrameLayout) findViewById(R.id.fl_right);
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mIvRightIcon = (ImageView) findViewById(R.id.iv_right);
        mIvLeftIcon = (ImageView) findViewById(R.id.iv_left);
    }

    private void initValue(TypedArray typedArray) {
        initBackground();
        // textSize is shared by the left text, the title and, by default, the right text.
        // textColor is applied to all three.
        float textSize = typedArray.getDimension(R.styleable.CommonTitle_mainTextSize, DEFAULT_TEXT_SIZE);
        int textColor = typedArray.getColor(R.styleable.CommonTitle_mainTextColor, DEFAULT_TEXT_COLOR);
        //--- left
        String leftStr = typedArray.getString(R.styleable.CommonTitle_leftText);
        int ivLeftId = typedArray.getResourceId(R.styleable.CommonTitle_leftIcon, 0);
        // The left area shows unless showLeft is false. The right area below stays hidden unless
        // showRight is true.
        boolean showLeft = typedArray.getBoolean(R.styleable.CommonTitle_showLeft, true);
        // With no leftText attribute, the left text falls back to 返回.
        if (StringUtil.isNull(leftStr)) {
            mTvLeft.setText("返回");
            mTvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
        } else {
            mTvLeft.setText(leftStr);
        }
        mTvLeft.setTextColor(textColor);
        // This applies after both branches above, so the left text always ends up at textSize.
        mTvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (ivLeftId != 0) {
            mIvLeftIcon.setImageResource(ivLeftId);
        }
        mLlLeft.setVisibility(showLeft ? VISIBLE : GONE);

        //-- right
        float rightTextSize = typedArray.getDimension(R.styleable.CommonTitle_rightTextSize, textSize);
        String rightStr = typedArray.getString(R.styleable.CommonTitle_rightText);
        int ivRightId = typedArray.getResourceId(R.styleable.CommonTitle_rightIcon, 0);
        boolean showRight = typedArray.getBoolean(R.styleable.CommonTitle_showRight, false);
        mTvRight.setText(rightStr);
        mTvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        mTvRight.setTextColor(textColor);

        // The right icon appears only when the right area is shown and an icon resource was given.
        // A right icon declared with showRight false stays hidden.
        if (showRight && ivRightId != 0) {
            mIvRightIcon.setVisibility(View.VISIBLE);
            mIvRightIcon.setImageResource(ivRightId);
        } else {
            mIvRightIcon.setVisibility(GONE);
        }

        mFlRight.setVisibility(showRight ? VISIBLE : GONE);

        //--- 中间title
        String titleStr = typedArray.getString(R.styleable.CommonTitle_titleText);
        mTvTitle.setText(titleStr);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mTvTitle.setTextColor(textColor);
    }

    private void initBackground() {
        // At this point getBackground returns the background the View constructor applied from
        // XML.
        Drawable drawable = getBackground();
        // Only a ColorDrawable is handled. Any other background stays on this view, and the left
        // and right areas get no pressed effect.
        if (drawable instanceof ColorDrawable) {
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mockBackground.setBackgroundDrawable(drawable);
            // getStateBackground is called once per area, so each area gets its own drawable with
            // its own pressed state.
            mLlLeft.setBackgroundDrawable(getStateBackground(drawable));
            mFlRight.setBackgroundDrawable(getStateBackground(drawable));
        }
    }

    private Drawable getStateBackground(Drawable drawable) {
        Drawable background;

        // The caller passes only a ColorDrawable, so the casts below hold.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int normalColor = ((ColorDrawable) drawable).getColor();
            // A single empty state set matches every state, so the ripple is always
            // half-transparent white drawn over the normal color.
            ColorStateList colorStateList = new ColorStateList(new int[][]{{}}, new int[]{0x7FFFFFFF});
            background = new RippleDrawable(colorStateList, new ColorDrawable(normalColor), null);
        } else {
            int normalColor = ((ColorDrawable) drawable).getColor();
            // The pressed color keeps the RGB and halves the alpha, so 0xFF3399CC becomes
            // 0x7F3399CC.
            int hoghlightColor = Color.argb(Color.alpha(normalColor) / 2,
                    Color.red(normalColor),
                    Color.green(normalColor),
                    Color.blue(normalColor));

            StateListDrawable stateBackground = new StateListDrawable();

            // The pressed state must be added before the empty state. A StateListDrawable uses the
            // first entry that matches, and the empty set matches every state.
            stateBackground.addState(
                    new int[]{android.R.attr.state_pressed},
                    new ColorDrawable(hoghlightColor));

            stateBackground.addState(new int[]{},
                    new ColorDrawable(normalColor));

            background = stateBackground;
        }

        return background;
    }

    private void initEvent() {
        mLlLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap only logs a warning.
                if (mOnTitleClickListener != null) {
                    mOnTitleClickListener.onLeftClick();
                } else {
                    Log.w(TAG, "mOnTitleClickListener == null");
                }
            }
        });

        mFlRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTitleClickListener != null) {
                    mOnTitleClickListener.onRightClick();
                } else {
                    Log.w(TAG, "mOnTitleClickListener == null");
                }
            }
        });

    }

    public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
        this.mOnTitleClickListener = onTitleClickListener;
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setTitle(int titleStrId) {
        mTvTitle.setText(titleStrId);
    }

    public String getTitleStr() {
        return mTvTitle.getText().toString();
    }

    /**
     * Toggles only the right text view. showRightLay toggles the whole right area, icon included.
     */
    public void showRight(boolean isShow) {
        mTvRight.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void showRightLay(boolean isShow) {
        mFlRight.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setRightStr(String rightStr) {
        mTvRight.setText(rightStr);
    }

    public void setLeftStr(String leftStr) {
        mTvLeft.setText(leftStr);
    }


    public void setRightStr(int resId) {
        mTvRight.setText(resId);
    }

    public void setRightIcon(@DrawableRes int rightIconId) {
        mIvRightIcon.setImageResource(rightIconId);
    }

    public String getRightStr(){
        return mTvRight.getText().toString();
    }

    public void showRightIcon(boolean isShow) {
        mIvRightIcon.setVisibility(isShow ? VISIBLE : GONE);
    }

    public boolean isRightIconShow() {
        // INVISIBLE counts as not shown here.
        return mIvRightIcon.getVisibility() == VISIBLE;
    }

    public void setLeftIcon(@DrawableRes int LeftIconId) {
        mIvLeftIcon.setImageResource(LeftIconId);
    }

    public void setLogoSize(Context context){
        LinearLayout.LayoutParams para ;
        // The cast requires the left icon's parent to be a LinearLayout.
        para = (LinearLayout.LayoutParams)mIvLeftIcon.getLayoutParams();
        para.height = CommonTitle.dip2px(context, 40);
        para.width = CommonTitle.dip2px(context, 40);
        mIvLeftIcon.setLayoutParams(para);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5 + 0.5, which is
        // 23.
        return (int) (dpValue * scale + 0.5f);
    }

    public  interface OnTitleClickListener {
        void onLeftClick();

        void onRightClick();
    }
}
