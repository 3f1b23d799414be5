/*
 * Draws a dashed ECG paper grid and chooses its cell size from the view's height. On each measure
 * pass it picks 50, 40 or 25 pixels, taking the largest size that still fits at least gridNum
 * cells vertically. It stores that size in the shared ECGConst.GRID_HEIGHT and posts
 * ECGOnCaculateHeightFinish on EventBus so subscribers can read it. onDraw then spaces vertical
 * and horizontal lines from that value.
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
import com.hk1949.jkhydoc.event.ECGOnCaculateHeightFinish;
import com.hk1949.jkhydoc.utils.DecimalUtil;
import com.hk1949.jkhydoc.utils.Logger;

import org.greenrobot.eventbus.EventBus;

public class ECGBackgroudView extends View {
    private Path path = new Path();
    Paint paintNormal = new Paint();//细线
    Paint paintBold = new Paint(Paint.ANTI_ALIAS_FLAG);//粗线，开启抗锯齿
    Paint paintFine = new Paint();//最细线
    DashPathEffect dashNormal = new DashPathEffect(new float[]{1, 4, 1, 4, 1, 4, 1, 9}, 20);
    DashPathEffect dashBold = new DashPathEffect(new float[]{2, 5, 2, 5}, 2);
    DashPathEffect dashFine=new DashPathEffect(new float[]{1,3,1,3},1);
    /**
     * Minimum number of cells that must fit in the view's height. It is 20 unless set from XML or
     * through setGridNum.
     */
    private int gridNum=20;

    public ECGBackgroudView(Context context) {
        super(context);
        init(null);
    }

    public ECGBackgroudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ECGBackgroudView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public int getGridNum() {
        return gridNum;
    }

    //动态设置页面最少格子数
    public void setGridNum(int gridNum) {
        // invalidate only redraws, so the cell size is chosen again only on the next measure pass.
        this.gridNum = gridNum;
        //强制页面重绘
        invalidate();
    }

    private void init(AttributeSet attrs){
        if (attrs!=null){
            TypedArray t = getContext().obtainStyledAttributes(attrs,R.styleable.ECGBackGroundGridNum);
            // Reads index 0 of the ECGBackGroundGridNum styleable with a default of 20; the
            // TypedArray is recycled right after.
            gridNum=t.getInt(0,20);
            t.recycle();
            Logger.e(" 最少格子数 "+gridNum);
        }
        paintNormal.setColor(getResources().getColor(R.color.red_1_translucent));
        paintBold.setColor(getResources().getColor(R.color.red_1_translucent));
        paintFine.setColor(getResources().getColor(R.color.red_1_translucent));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //根据背景的高度选择大格子的尺寸，共有50、40、25三种

        float actualGridNums= DecimalUtil.divide(getMeasuredHeight(),50.0F);//尝试根据50计算实际的格子数量
        // Example with gridNum 20: a 900-pixel height gives 18 cells at 50, which is too few, then
        // 22.5 cells at 40, so 40 is chosen.
        if (actualGridNums>=gridNum){//如果50的格子数量足够，则用50
            ECGConst.GRID_HEIGHT=50;
        }else {//换40的格子
            actualGridNums= DecimalUtil.divide(getMeasuredHeight(),40.0F);
            if (actualGridNums>=gridNum){
                ECGConst.GRID_HEIGHT=40;
            }else {
                actualGridNums= DecimalUtil.divide(getMeasuredHeight(),25.0F);// 再换25的格子
                // If even 25 gives too few cells (a 400-pixel height gives 16), GRID_HEIGHT keeps
                // the value it already held: the initial 50 or one set by an earlier measure.
                if (actualGridNums>=gridNum){
                    ECGConst.GRID_HEIGHT=25;
                }
            }

        }
        Logger.e("背景高度 "+getMeasuredHeight()+" 计算每个格子高度为 "+ECGConst.GRID_HEIGHT);
        // Posted on every measure pass, after GRID_HEIGHT is set, so subscribers see the chosen
        // size.
        EventBus.getDefault().post(new ECGOnCaculateHeightFinish());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paintNormal.setStrokeWidth(2);
        paintBold.setStrokeWidth(3);
        paintFine.setStrokeWidth(1);
        paintNormal.setStyle(Paint.Style.STROKE);
        paintBold.setStyle(Paint.Style.STROKE);
        paintFine.setStyle(Paint.Style.STROKE);
        paintNormal.setPathEffect(dashNormal);
        paintBold.setPathEffect(dashBold);
        paintFine.setPathEffect(dashFine);

        int mHeight = getMeasuredHeight();
        int mWidth = getMeasuredWidth();

        int lineNum=mWidth/ECGConst.GRID_HEIGHT;
        // Vertical lines sit one GRID_HEIGHT apart starting at x=0; even-indexed lines are bold
        // and odd ones are normal.
        for(int i=0;i<=lineNum;i++) {//画竖线
            path.reset();
            path.moveTo(ECGConst.GRID_HEIGHT*i, 0);
            path.lineTo(ECGConst.GRID_HEIGHT*i,mHeight);
            if (i%2!=0) {
                canvas.drawPath(path, paintNormal);
            }else {
                canvas.drawPath(path, paintBold);
            }
        }
        int lineNum2=mHeight/ECGConst.GRID_HEIGHT*10;
        for(int i=0;i<=lineNum2;i++) {//画横线
            path.reset();
            // Horizontal lines are one fifth of a cell apart, using integer division. With
            // GRID_HEIGHT 50 they fall every 10 pixels: every 10th line (y=0, 100, …) is bold,
            // every 5th in between (y=50, 150, …) is normal, and the rest are fine.
            path.moveTo(0, ECGConst.GRID_HEIGHT * i / 5);
            path.lineTo(mWidth, ECGConst.GRID_HEIGHT * i / 5);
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
