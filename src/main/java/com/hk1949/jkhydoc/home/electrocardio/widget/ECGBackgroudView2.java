/*
 * Draws the same dashed ECG grid as ECGBackgroudView, but takes the cell size from
 * ECGConst.GRID_HEIGHT2, which this view never changes. Paints and dash effects are built once in
 * init rather than on each draw. Every measure pass posts ECGOnCaculateHeightFinish2 on EventBus
 * without choosing a size, so the spacing is whatever GRID_HEIGHT2 holds when drawing.
 */
package com.hk1949.jkhydoc.home.electrocardio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.event.ECGOnCaculateHeightFinish2;
import com.hk1949.jkhydoc.utils.Logger;

import org.greenrobot.eventbus.EventBus;

public class ECGBackgroudView2 extends View {
    private final String tag="ECGBackgroudView";
    Paint paintNormal;
    Paint paintBold;
    Paint paintFine;
    private int gridNum=20;

    private Path path = new Path();

    public ECGBackgroudView2(Context context) {
        super(context);
        init(null);
    }

    public ECGBackgroudView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ECGBackgroudView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs){
        paintNormal = new Paint();//细线
        paintNormal.setStrokeWidth(2);
        paintNormal.setColor(getResources().getColor(R.color.red_1_translucent));
        paintBold = new Paint(Paint.ANTI_ALIAS_FLAG);//粗线，开启抗锯齿
        paintBold.setStrokeWidth(3);
        paintBold.setColor(getResources().getColor(R.color.red_1_translucent));
        paintFine = new Paint();//最细线
        paintFine.setStrokeWidth(1);
        paintFine.setColor(getResources().getColor(R.color.red_1_translucent));
        paintNormal.setStyle(Paint.Style.STROKE);
        paintBold.setStyle(Paint.Style.STROKE);
        paintFine.setStyle(Paint.Style.STROKE);

        // Dash intervals alternate on and off lengths in pixels. This one draws four 1-pixel
        // dashes with 4-pixel gaps, then a 9-pixel gap, and the phase of 20 shifts where the
        // pattern starts.
        DashPathEffect dashNormal = new DashPathEffect(new float[]{1, 4, 1, 4, 1, 4, 1, 9}, 20);
        paintNormal.setPathEffect(dashNormal);

        // Bold lines use 2-pixel dashes with 5-pixel gaps; the fine lines below use 1 on and 3
        // off.
        DashPathEffect dashBold = new DashPathEffect(new float[]{2, 5, 2, 5}, 2);
        paintBold.setPathEffect(dashBold);
        paintBold.setStyle(Paint.Style.STROKE);

        DashPathEffect dashFine=new DashPathEffect(new float[]{1,3,1,3},1);
        paintFine.setPathEffect(dashFine);

        if (attrs!=null){
            TypedArray t = getContext().obtainStyledAttributes(attrs,R.styleable.ECGBackGroundGridNum);
            // Read from XML as in ECGBackgroudView: styleable index 0, default 20, with the
            // TypedArray recycled afterwards.
            gridNum=t.getInt(0,20);
            t.recycle();
            Logger.e(" 最少格子数 "+gridNum);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Posted on every measure pass; unlike ECGBackgroudView, no cell size is chosen first.
        EventBus.getDefault().post(new ECGOnCaculateHeightFinish2());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int mHeight = getMeasuredHeight();
        int mWidth = getMeasuredWidth();

        // Vertical lines fall every GRID_HEIGHT2 pixels from x=0; even-indexed lines are bold and
        // odd ones are normal.
        int lineNum=mWidth/ECGConst.GRID_HEIGHT2;
        for(int i=0;i<=lineNum;i++) {//画竖线
            path.reset();
            path.moveTo(ECGConst.GRID_HEIGHT2*i, 0);
            path.lineTo(ECGConst.GRID_HEIGHT2*i,mHeight);
            if (i%2!=0) {
                canvas.drawPath(path, paintNormal);
            }else {
                canvas.drawPath(path, paintBold);
            }
        }
        int lineNum2=mHeight/ECGConst.GRID_HEIGHT2*10;
        for(int i=0;i<=lineNum2;i++) {//画横线
            path.reset();
            // Horizontal spacing is GRID_HEIGHT2/5 in integer arithmetic, for example 10 pixels at
            // the initial 50. Every 10th line is bold, every 5th is normal, and the rest are fine.
            path.moveTo(0, ECGConst.GRID_HEIGHT2 * i / 5);
            path.lineTo(mWidth, ECGConst.GRID_HEIGHT2 * i / 5);
            if (i%10==0) {
                canvas.drawPath(path, paintBold);
            }else if (i % 5 == 0) {
                canvas.drawPath(path, paintNormal);
            } else {
                canvas.drawPath(path, paintFine);
            }
        }
    }
}
