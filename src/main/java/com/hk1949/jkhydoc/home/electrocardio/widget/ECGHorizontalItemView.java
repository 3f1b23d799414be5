/*
 * Renders one strip of an ECG trace as a polyline that is one pixel wide per sample and six grid
 * units high. The first onDraw after new data either finds a bitmap for currentPos in the shared
 * BitmapCache or starts an RxJava job. That job draws the path into a new bitmap on an io thread,
 * stores it in the cache and, if the position is unchanged, invalidates the view from the main
 * thread. Every onDraw then copies the cached bitmap, if there is one, to the screen, so setCache
 * must be called before the view is first drawn. An optional previous value from setLastValue sets
 * where the path starts.
 */
package com.hk1949.jkhydoc.home.electrocardio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import com.hk1949.jkhydoc.home.electrocardio.data.BitmapCache;
import com.hk1949.jkhydoc.utils.DensityUtil;
import com.hk1949.jkhydoc.utils.Logger;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ECGHorizontalItemView extends View {
    Paint paint = new Paint();
    /**
     * ARGB_8888 buffer the size of the view, created once in onMeasure; onDraw clears it and
     * copies a cache hit into it.
     */
    Bitmap bufferBitmap;
    Canvas bufferCanvas;
    BitmapCache cache;

    /**
     * Sample rows; the length of row 0 sets the view width.
     */
    private short[][] datas;

    /**
     * Set once the first draw for the current data has been handled, so later onDraw calls only
     * copy from the cache instead of starting new jobs; setDatas clears it.
     */
    boolean hasDrawn = false;

    Path path = new Path();

    int space = 4;//X轴抽点数，即每隔space个值绘制一个点。

    /**
     * Values that come before the first sample; when set, they give the path's starting height at
     * x = 0 and shift the samples one pixel right.
     */
    short[] lastValueS;

    /**
     * Key into the cache; changing it neither clears hasDrawn nor redraws.
     */
    int currentPos = 0;

    /**
     * Values of 2 and up plot row drawType - 1, and 1 plots a difference of rows 1 and 2; the
     * value indexes rows directly, so it must be between 1 and the row count.
     */
    int drawType = 8;//绘制的导联类型

    /**
     * Snapshot of the position taken when an async draw starts, compared with currentPos when the
     * draw finishes.
     */
    private static class ViewHolder{
        int currentPos1;
    }

    public ECGHorizontalItemView(Context context) {
        super(context);
        init();
    }

    public ECGHorizontalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ECGHorizontalItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setCurrentPos(int pos) {
        currentPos = pos;
    }

    /**
     * Must be set before the first onDraw, which reads the cache without a null check.
     */
    public void setCache(BitmapCache cache) {
        this.cache = cache;
    }

    public int getDrawType() {
        return drawType;
    }

    public void setDrawType(int drawType) {
        this.drawType = drawType;
    }

    private void init() {
        paint.setColor(Color.BLACK);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Stroke-only paint, 1 dp wide, used for the trace path.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtil.fromDpToPx(1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is six grid units; with no data the width is zero, so onMeasure creates no
        // buffer.
        int height = ECGConst.GRID_HEIGHT2 * 6;
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(datas != null ? datas[0].length : 0, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        if(bufferBitmap == null && getMeasuredWidth() > 0){
            bufferBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(bufferBitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasDrawn) {
            Logger.e("子View宽度 "+getMeasuredWidth());
            // Without a buffer or samples it returns before setting hasDrawn, so the next onDraw
            // tries again.
            if (bufferCanvas == null) {
                return;
            }
            bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (datas == null || datas[0].length == 0) {
                return;
            }
            boolean drawFromCache = false;
            //cache优化，提高流畅度
            if (cache != null && cache.get(currentPos)!=null) {
                // A cache hit skips the async job entirely.
                Bitmap bm = cache.get(currentPos);
                bufferCanvas.drawBitmap(bm, 0, 0, new Paint());
                Logger.e("从缓存总找到Bitmap,位置"+currentPos+"，不用重新绘制");
                drawFromCache = true;
            }
            if(!drawFromCache){
                final ViewHolder holder = new ViewHolder();
                holder.currentPos1 = currentPos;
                final short[][] datas1 = datas;
                Observable<Bitmap> observable = Observable.create(new Observable.OnSubscribe<Bitmap>(){
                    @Override
                    public void call(Subscriber<? super Bitmap> subscriber) {
                        Logger.e("开始异步绘制到缓存");
                        // Size is read from the view when the job runs; the cached bitmap uses
                        // ARGB_4444.
                        Bitmap bufferBitmap1 = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_4444);
                        Canvas bufferCanvas1 = new Canvas();
                        bufferCanvas1.setBitmap(bufferBitmap1);
                        drawDatas(bufferCanvas1);
                        // Cached under the position captured at the start, only if the data it
                        // was drawn from is still the data of that position.
                        if (datas1 == datas) {
                            cache.put(holder.currentPos1, bufferBitmap1);
                        }
                        //如果在线程结束之后currentPos未变化，此Bitmap有效
                        if (holder.currentPos1 == currentPos) {
                            // Only a position that is still current triggers a redraw; the bitmap
                            // may already be in the cache either way.
                            subscriber.onNext(bufferBitmap1);
                        }
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
                Subscriber<Bitmap> subscriber = new Subscriber<Bitmap>(){

                    @Override
                    public void onCompleted() {
                        Logger.e("绘制结束,将缓存位图绘制到主线程Canvas");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Bitmap s) {
                        Logger.e("刷新界面,将缓存位图绘制到主线程Canvas");
                        // Runs on the main thread; the resulting onDraw finds hasDrawn set and
                        // draws the newly cached bitmap.
                        invalidate();
                    }
                };

                // Subscribing starts the job, and onDraw carries on before it ends, so a cache
                // miss shows nothing on this pass.
                observable.subscribe(subscriber);

                Logger.e("未从Bitmap缓存找到对象,位置"+currentPos+"，，重新绘制并加入缓存");
            }
            hasDrawn = true;
        }
        //如果cache中已经保存有当前位置的bitmap，则直接绘制即可
        if(cache.get(currentPos)!=null){
            // Drawn at the origin; the bitmap matches the view size measured when the job ran.
            canvas.drawBitmap(cache.get(currentPos), 0, 0, new Paint());
        }

    }

    /**
     * 绘制方法，将由异步任务调用
     * @param canvas 绘制的Canvas
     */
    private void drawDatas(Canvas canvas){
        int currentX = 0;
        float Y;
        // The starting height comes from lastValueS using the same formula as the loop, or from 0
        // when there is no previous value.
        if (drawType == 1) {//导联II与导联III的值相减
            if (lastValueS == null) {
                Y = 0;
            } else {
                Y = getMVValue(lastValueS[1]) * -1 - getMVValue(lastValueS[2]) * -1;
            }
        } else {
            if (lastValueS == null) {
                Y = 0;
            } else {
                Y = getMVValue(lastValueS[drawType - 1]) * -1;
            }
        }
        // Values are negated so larger ones go up, offset so zero sits four grid units down, then
        // clamped to the six-unit height. With GRID_HEIGHT2 = 10, a converted value of 5 gives -5
        // + 40 = 35, and -30 gives 70, clamped to 60.
        Y = Y + ECGConst.GRID_HEIGHT2 * 4;
        if(Y<0){
            Y = 0;
        }else if(Y>ECGConst.GRID_HEIGHT2 * 6){
            Y = ECGConst.GRID_HEIGHT2 * 6;
        }
        // The path is a reused field, so it is reset before each drawing.
        path.reset();
        path.moveTo(currentX, Y);

        // With a previous value at x = 0, the samples start at x = 1 so the joining segment has
        // width.
        int startPos = 0;
        if (lastValueS == null) {
            startPos = 0;
        } else {
            startPos = 1;
        }

        // The loop length comes from row drawType - 1, so type 1 uses row 0's length while reading
        // rows 1 and 2; those rows must have the same length.
        for (int i = 0; i < datas[drawType - 1].length; i++) {
            // Every space-th sample plus the last one is joined; with 10 samples and space 4, the
            // points are i = 0, 4, 8 and 9.
            if (i % space == 0 || i == datas[drawType - 1].length - 1) {
                if (drawType == 1) {
                    Y = getMVValue(datas[1][i]) * -1 - getMVValue(datas[2][i]) * -1;
                } else {
                    Y = getMVValue(datas[drawType - 1][i]) * -1;
                }
                Y = Y + ECGConst.GRID_HEIGHT2 * 4;
                if(Y<0){
                    Y = 0;
                }else if(Y>ECGConst.GRID_HEIGHT2 * 6){
                    Y = ECGConst.GRID_HEIGHT2 * 6;
                }
                path.lineTo(i + startPos, Y);
            }
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Clearing hasDrawn makes the next onDraw look up the cache or start an async draw for
     * currentPos.
     */
    public void setDatas(short[][] data) {
        this.datas = data;
        hasDrawn = false;
        invalidate();
    }

    /**
     * Stored without a redraw; the array must hold at least drawType values, or three for type 1.
     */
    public void setLastValue(short[] values) {
        lastValueS = values;
    }

    private float getMVValue(short originValue){
        return ECGDrawer.getMVValue(originValue);
    }
}
