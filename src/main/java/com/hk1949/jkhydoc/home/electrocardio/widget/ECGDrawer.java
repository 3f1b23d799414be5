/*
 * Shows up to three ECG traces on a transparent SurfaceView that sits above the window. Callers
 * hand raw sample arrays to draw(), which queues them on DrawThread's Looper. There doDraw appends
 * them to three sample buffers, finds which screen-wide page the newest sample falls in, and
 * redraws that page from its start with the renderer chosen by measureMode. reset(), visibility
 * updates and destroy() go through the same Handler, so they run in order with the frames. Going
 * to the background stops new data and makes the next accepted frame queue a reset.
 */
package com.hk1949.jkhydoc.home.electrocardio.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.electrocardio.data.EcgWaveDataBuffer;
import com.hk1949.jkhydoc.utils.DecimalUtil;
import com.hk1949.jkhydoc.utils.DensityUtil;
import com.hk1949.jkhydoc.utils.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Sample buffers, page indices and the canvas are worked on by the draw thread, while the public
 * methods that queue work there return at once.
 */
public class ECGDrawer extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * The divisor is 3 × 2048 × 2 = 12288, so a raw value of 2048 becomes about 5.5 here before
     * getMVValue scales it further.
     */
    public static float CONST1 = DecimalUtil.divide(33f, 3 * 2048 * 2f); // 33与2048有换算关系，以便把原始数据转换为心电值，为了使每个导联之间的距离有更加合理的布局，引入参数GRID_HEIGHT将该值增大;
    private static final int stashBitmapTopOffset = 170;
    private static final int stashBitmapClipWidth = 3;
    int currentOrientation;
    private SurfaceHolder holder = null;
    private int ecgColor = Color.RED;
    float currentPix = 0; //用于标识当前绘制的点
    AtomicBoolean destroy = new AtomicBoolean(false);// 是否要释放资源
    AtomicBoolean isSurfaceAlive = new AtomicBoolean(false);// Surface是否可用
    /**
     * Only drawLimb reads this, so it has no effect in the chest or simplified measure modes.
     */
    private int mode = 1;// 模式1:I II III 模式, 模式2:aVL  aVF  aVR模式
    private AtomicBoolean isChangingMode = new AtomicBoolean(false);// 是否正在变更模式
    Paint paint1, paint2, paint3;
    float[] lastY = new float[3];// 当前模式下上一次的坐标,依次为 I II III
    int topGridNum = 2;// 头部占用个数格子
    int beginPosGridNum = 4;// 波形起始偏移格子数
    /**
     * With the defaults (2, 4, 6) the limb traces have baselines at rows 6, 12 and 18, and each is
     * clamped to its own 6-row band between rows 2 and 20.
     */
    int eachWaveHeightGridNum = 6;// 每个波形占用格子数
    AtomicBoolean isInBackground = new AtomicBoolean(false);
    private Bitmap lastBitmap;
    Canvas localCanvas = null;
    boolean needReset = false;
    DrawThread mDrawThread;
    private int offset;
    private int lastwidth;
    /**
     * Any other value makes doDraw buffer the samples but draw nothing.
     */
    private int measureMode = 3;// 测量模式 0:胸导联, 1/2:肢体导联, 3:简化
    int mVisibility = View.VISIBLE;// 当前可见状态
    /**
     * Set by setVisible and cleared by setVisibilityOnChildThread, which must be called for a
     * pending change to reach the screen.
     */
    boolean needUpdateVisibility = false;// 是否需要更新可见性
    private short[][] lastFrame;// 上一帧画面数据

    // 原始值换算为绘制高度
    public static float getMVValue(short originValue) {
        // Multiplies by CONST1 and then by two grid heights, giving a pixel offset from a trace's
        // baseline: a raw 2048 becomes about 5.5 × 2 = 11 grid heights. Callers negate it because
        // canvas y grows downward.
        float value = originValue * CONST1;
        return value * (ECGConst.GRID_HEIGHT * 2);
    }

    /**
     * Every constructor runs init, which starts a new draw thread for this view.
     */
    public ECGDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ECGDrawer(Context context) {
        super(context);
        init(null);
    }

    public void setTopGridNum(int value) {
        topGridNum = value;
    }

    public ECGDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void setBeginPosGridNum(int value) {
        // Takes effect on the next frame; drawChest ignores it because it uses its own local value
        // of 6.
        beginPosGridNum = value;
    }

    public void changeMode() {
        // Toggles between 1 and 2; drawLimb picks up the new lead set on its next frame and
        // redraws the whole current page with it.
        Logger.e("changeMode", "true");
        isChangingMode.set(true);
        if (mode == 1) {
            mode = 2;
        } else {
            mode = 1;
        }
    }

    public int getMode() {
        return mode;
    }


    private void init(AttributeSet attr) {
        if (attr != null) {
            // Only the first attribute of the ECGDrawer styleable is read, as the colour of
            // paint1; paint2 and paint3 get fixed resource colours.
            TypedArray typedArray = getContext().obtainStyledAttributes(attr, R.styleable.ECGDrawer);
            ecgColor = typedArray.getColor(0, Color.RED);
            typedArray.recycle();
        }
        isInEditMode();
        holder = getHolder();
        holder.addCallback(this);

        paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint1.setColor(ecgColor);
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setStrokeWidth(DensityUtil.fromDpToPx(1));
        // 导联二 画笔2
        paint2 = new Paint(paint1);
        // Copying paint1 carries over anti-aliasing, stroke style and the 1 dp width, so only the
        // colour differs.
        paint2.setColor(getResources().getColor(R.color.red_1));
        // 导联三 画笔3
        paint3 = new Paint(paint1);
        paint3.setColor(getResources().getColor(R.color.blue_3));
        // Keeping the surface on top and translucent, together with the CLEAR fill each frame,
        // leaves only the traces opaque so whatever lies behind the view shows through.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // The thread runs until destroy() quits its Looper.
        if (mDrawThread == null) {
            mDrawThread = new DrawThread(holder);
            Logger.e("创建新绘制线程");
            mDrawThread.start();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Logger.e("onSaveInstanceState");
        // From here draw() drops incoming data, and the needReset flag makes the next accepted
        // frame queue a reset.
        setIsInBackground(true);
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Logger.e("onRestoreInstanceState");
        super.onRestoreInstanceState(state);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.e("已切换为 " + (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? "竖屏" : "横屏"));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.e("surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.e("surfaceChanged");
        isSurfaceAlive.set(true);// 开启配置绘制
        if (isInBackground.get()) {
            // Drawing is switched back on one second after the surface returns, so data arriving
            // during that second is still dropped.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setIsInBackground(false);
                    Logger.e("打开绘制开关");
                }
            }, 1000);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.e("surfaceDestroyed");
        isSurfaceAlive.set(false);
    }

    /**
     * These hold every sample received since the last reset. doDraw takes channel0's size as the
     * sample count and reads channel1 and channel2 at the same positions, so each draw() call must
     * pass three arrays of equal length. channel0's values are never plotted.
     */
    EcgWaveDataBuffer channel0 = new EcgWaveDataBuffer(245760);
    EcgWaveDataBuffer channel1 = new EcgWaveDataBuffer(245760);
    EcgWaveDataBuffer channel2 = new EcgWaveDataBuffer(245760);

    public void reset() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Logger.e("reset");
                clearView();
                clearView();
                channel0.clear();
                channel1.clear();
                channel2.clear();
                // The next doDraw recomputes these page indices from the emptied buffers.
                screenNum = 0;
                dataOffset = 0;
                startIndex = 0;
                endIndex = 0;
            }


        };
        // The work runs on the draw thread after whatever is already queued, so a frame queued
        // before reset() still draws the old data.
        mDrawThread.getHandler().post(runnable);
    }

    /**
     * reset calls this on the draw thread. If the surface is unavailable, lockCanvas returns null
     * and nothing is cleared.
     */
    public void clearView() {
        currentPix = 0;
        try {
            // A canvas still held in localCanvas is posted first. Any exception from that is
            // printed and ignored so the clear still goes ahead.
            if (localCanvas != null) {
                mDrawThread.getHolder().unlockCanvasAndPost(localCanvas);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.e("clearView " + currentPix);
        }
        localCanvas = mDrawThread.getHolder().lockCanvas();
        if (localCanvas != null) {
            localCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mDrawThread.getHolder().unlockCanvasAndPost(localCanvas);
        }
    }

    public void setIsInBackground(boolean value) {
        isInBackground.getAndSet(value);
        // Only entering the background requests a reset; coming back just reopens draw().
        if (value) {
            needReset = true;
        }
    }

    int endIndex = 0;

    public void draw(final short[][] data) {
        // While in the background the samples are discarded, not buffered.
        if (!isInBackground.get()) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    System.currentTimeMillis();
                    if (needReset) {
                        needReset = false;
                        // reset() only queues its work, so this doDraw still appends to and draws
                        // from the old buffers, and the queued reset then clears them, this
                        // frame's samples included.
                        reset();
                    }
                    doDraw(data);
                }
            };
            // The array is not copied, so the caller must not change or reuse it until the draw
            // thread has run this frame.
            mDrawThread.getHandler().post(runnable);
        }
    }

    public void destroy() {
        destroy.set(true);
        mDrawThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (Looper.myLooper() != null) {
                    // This runs on the draw thread, so myLooper is its Looper. Quitting it drops
                    // any work still queued and ends DrawThread.run, and later posts to the
                    // handler are not run.
                    Looper.myLooper().quit();
                    Logger.e("绘制线程已退出looper");
                }
                try {
                    // A canvas that is still held is posted so the surface is not left locked.
                    if (localCanvas != null) {
                        mDrawThread.getHolder().unlockCanvasAndPost(localCanvas);
                        Logger.e("成功释放Canvas");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
    }

    /**
     * Chooses the renderer through measureMode; this is separate from the lead set that changeMode
     * toggles.
     */
    public void setMode(int measure) {
        measureMode = measure;
    }

    public void setVisible(int visibility) {
        // Only records the change; nothing happens on screen until setVisibilityOnChildThread
        // runs.
        if (mVisibility != visibility) {
            mVisibility = visibility;
            needUpdateVisibility = true;
        }

    }

    public void setVisibilityOnChildThread() {
        if (needUpdateVisibility) {
            needUpdateVisibility = false;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setVisibility(mVisibility);
                            currentPix = 0;
                        }
                    });
                }
            };
            // The change goes to the draw thread and from there back to the UI thread via
            // View.post, so it is applied after every frame already queued.
            mDrawThread.getHandler().post(runnable);
        }
    }

    /**
     * Page indices for the current frame, written by doDraw and reset on the draw thread and read
     * by the renderers.
     */
    int screenNum = 0;
    int dataOffset = 0;
    int startIndex = 0;

    /**
     * 追加数据并绘制当前屏的波形
     */
    private void doDraw(short[][] data) {
        // A call with any empty channel is ignored whole, without buffering the other channels,
        // which keeps the three buffers the same length.
        if (data[0].length == 0 || data[1].length == 0 || data[2].length == 0) return;
        channel0.put(data[0]);
        channel1.put(data[1]);
        channel2.put(data[2]);
        int screenWidth = getMeasuredWidth();
        // Pick the screen from the sample count. For example, 2500 samples on a 1080 px view give
        // screenNum 2, so samples 2160..2499 are drawn at x 0..339. When the count is an exact
        // multiple of the width, startIndex exceeds endIndex and the frame is only cleared. Before
        // the view is measured the samples are only buffered.
        if (screenWidth == 0) return;
        screenNum = channel0.size() / screenWidth;
        dataOffset = screenNum * screenWidth;
        startIndex = dataOffset;
        endIndex = channel0.size() - 1;
        if (measureMode == 3) {
            drawSimpleLimb();
        } else if (measureMode == 1 || measureMode == 2) {
            drawLimb();
        } else if (measureMode == 0) {
            drawChest();
        }
    }

    /**
     * Draws channel2 in an upper band and channel1 in a lower band, each 10 rows tall. With
     * topGridNum 2 their baselines are rows 8 and 18, and their bands are rows 2–12 and 12–22.
     */
    private void drawChest() {
        int screenWidth = getMeasuredWidth();
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);// 这样可以清空画布
            currentOrientation = getResources().getConfiguration().orientation;// 获取当前横竖屏
            // These locals hide the fields, so only topGridNum moves this layout.
            int beginPosGridNum = 6;// 开始格子偏移
            int eachWaveHeightGridNum = 10;
            PointF lastPoint_I = new PointF(0, 0);
            PointF lastPoint_II = new PointF(0, 0);
            for (int i = startIndex; i <= endIndex; i++) {
                // x is the position within the page, so page k spans samples k·width to k·width +
                // width − 1 from left to right.
                float x = i % screenWidth;
                // Negating makes positive samples go upward, since canvas y grows downward.
                float value_1 = getMVValue(channel2.get()[i]) * -1f;// 上下反转
                float value_2 = getMVValue(channel1.get()[i]) * -1f;
                value_1 = value_1 + ECGConst.GRID_HEIGHT * (topGridNum + beginPosGridNum);
                value_2 = value_2 + ECGConst.GRID_HEIGHT * (topGridNum + beginPosGridNum) + ECGConst.GRID_HEIGHT * eachWaveHeightGridNum;
                // 调整波形位置，保持不越界
                if (value_1 < ECGConst.GRID_HEIGHT * (topGridNum + 0)) {
                    value_1 = ECGConst.GRID_HEIGHT * (topGridNum + 0);
                } else if (value_1 > ECGConst.GRID_HEIGHT * (topGridNum + 10)) {
                    value_1 = ECGConst.GRID_HEIGHT * (topGridNum + 10);
                }
                if (value_2 < ECGConst.GRID_HEIGHT * (topGridNum + 10)) {
                    value_2 = ECGConst.GRID_HEIGHT * (topGridNum + 10);
                } else if (value_2 > ECGConst.GRID_HEIGHT * (topGridNum + 20)) {
                    value_2 = ECGConst.GRID_HEIGHT * (topGridNum + 20);
                }

                // 第一个点作为起点
                if (i == startIndex) {
                    // Seeding the last point with the first sample makes the first segment zero
                    // length, so no line is drawn from (0, 0).
                    lastPoint_I.x = x;
                    lastPoint_I.y = value_1;
                    lastPoint_II.x = x;
                    lastPoint_II.y = value_2;
                }
                canvas.drawLine(lastPoint_I.x, lastPoint_I.y, x, value_1, paint2);
                canvas.drawLine(lastPoint_II.x, lastPoint_II.y, x, value_2, paint3);
                lastPoint_I.x = x;
                lastPoint_I.y = value_1;
                lastPoint_II.x = x;
                lastPoint_II.y = value_2;
            }
            holder.unlockCanvasAndPost(canvas);
        }
    }

    private void drawLimb() {
        int screenWidth = getMeasuredWidth();
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);// 这样可以清空画布
            currentOrientation = getResources().getConfiguration().orientation;// 获取当前横竖屏
            if (mode == 1) {
                PointF lastPoint_I = new PointF(0, 0);
                PointF lastPoint_II = new PointF(0, 0);
                PointF lastPoint_III = new PointF(0, 0);
                for (int i = startIndex; i <= endIndex; i++) {
                    float x = i % screenWidth;
                    // Mode 1 plots channel1 − channel2 at the top, then channel1, then channel2.
                    // If channel1 and channel2 are leads II and III, the first trace is lead I =
                    // II − III.
                    float value_0 = (getMVValue(channel1.get()[i]) - getMVValue(channel2.get()[i])) * -1f;// 上下反转
                    float value_1 = getMVValue(channel1.get()[i]) * -1f;
                    float value_2 = getMVValue(channel2.get()[i]) * -1f;
                    // Each baseline sits beginPosGridNum rows below the top of its band, which is
                    // 4 rows down a 6-row band by default. A trace can therefore swing 4 rows up
                    // but only 2 down before it is clamped.
                    value_0 = value_0 + ECGConst.GRID_HEIGHT * (beginPosGridNum + topGridNum) + ECGConst.GRID_HEIGHT * 0 * eachWaveHeightGridNum;
                    value_1 = value_1 + ECGConst.GRID_HEIGHT * (beginPosGridNum + topGridNum) + ECGConst.GRID_HEIGHT * 1 * eachWaveHeightGridNum;
                    value_2 = value_2 + ECGConst.GRID_HEIGHT * (beginPosGridNum + topGridNum) + ECGConst.GRID_HEIGHT * 2 * eachWaveHeightGridNum;

                    // 调整波形位置，保持不越界
                    if (value_0 < ECGConst.GRID_HEIGHT * (topGridNum + eachWaveHeightGridNum * 0)) {
                        value_0 = ECGConst.GRID_HEIGHT * (topGridNum + eachWaveHeightGridNum * 0);
                    } else if (value_0 > ECGConst.GRID_HEIGHT * (topGridNum + eachWaveHeightGridNum * 1)) {
                        value_0 = ECGConst.GRID_HEIGHT * (topGridNum + eachWaveHeightGridNum * 1);
                    }

                    if (value_1 < ECGConst.GRID_HEIGHT * (topGridNum + eachWaveHeightGridNum * 1)) {
                        value_1 = ECGConst.GRID_HEIGHT * (topGridNum + eachWaveHeightGridNum * 1);
                    } else if (value_1 > ECGConst.GRID_HEIGHT * (topGridNum + eachWaveHeightGridNum * 2)) {
                        value_1 = ECGConst.GRID_HEIGHT * (topGridNum + eachWaveHeightGridNum * 2);
                    }

                    if (value_2 < ECGConst.GRID_HEIGHT * (topGridNum + eachWaveHeightGridNum * 2)) {
                        value_2 = ECGConst.GRID_HEIGHT * (topGridNum + eachWaveHeightGridNum * 2);
                    } else if (value_2 > ECGConst.GRID_HEIGHT * (topGridNum + eachWaveHeightGridNum * 3)) {
                        value_2 = ECGConst.GRID_HEIGHT * (topGridNum + eachWaveHeightGridNum * 3);
                    }

                    // 第一个点作为起点
                    if (i == startIndex) {
                        lastPoint_I.x = x;
                        lastPoint_I.y = value_0;
                        lastPoint_II.x = x;
                        lastPoint_II.y = value_1;
                        lastPoint_III.x = x;
                        lastPoint_III.y = value_2;
                    }
                    canvas.drawLine(lastPoint_I.x, lastPoint_I.y, x, value_0, paint1);
                    canvas.drawLine(lastPoint_II.x, lastPoint_II.y, x, value_1, paint2);
                    canvas.drawLine(lastPoint_III.x, lastPoint_III.y, x, value_2, paint3);
                    lastPoint_I.x = x;
                    lastPoint_I.y = value_0;
                    lastPoint_II.x = x;
                    lastPoint_II.y = value_1;
                    lastPoint_III.x = x;
                    lastPoint_III.y = value_2;
                }
                holder.unlockCanvasAndPost(canvas);
            } else {
                PointF lastPoint_avr = new PointF(0, 0);
                PointF lastPoint_avl = new PointF(0, 0);
                PointF lastPoint_avf = new PointF(0, 0);
                for (int i = startIndex; i <= endIndex; i++) {
                    float x = i % screenWidth;
                    float currentChannel2 = getMVValue(channel1.get()[i]) * -1f;// 上下反转
                    float currentChannel3 = getMVValue(channel2.get()[i]) * -1f;// 上下反转
                    // Mode 2 combines the inverted channels as (c3 − 2·c2)/2, (c2 − 2·c3)/2 and
                    // (c2 + c3)/2. With c2 and c3 as leads II and III these are aVR, aVL and aVF,
                    // and the inversion carries through because the combinations are linear.
                    float value_0 = 0.5f * (currentChannel3 - currentChannel2 * 2);
                    float value_1 = 0.5f * (currentChannel2 - currentChannel3 * 2);
                    float value_2 = 0.5f * (currentChannel3 + currentChannel2);
                    value_0 = value_0 + ECGConst.GRID_HEIGHT * (beginPosGridNum + topGridNum);// 第一个值
                    value_1 = value_1 + ECGConst.GRID_HEIGHT * (beginPosGridNum + topGridNum) + ECGConst.GRID_HEIGHT * eachWaveHeightGridNum;// 第二个值
                    value_2 = value_2 + ECGConst.GRID_HEIGHT * (beginPosGridNum + topGridNum) + ECGConst.GRID_HEIGHT * 2 * eachWaveHeightGridNum;// 第三个值

                    // 调整波形位置，保持不越界
                    if (value_0 < ECGConst.GRID_HEIGHT * topGridNum) {
                        value_0 = ECGConst.GRID_HEIGHT * topGridNum;
                    } else if (value_0 > ECGConst.GRID_HEIGHT * (topGridNum + eachWaveHeightGridNum)) {
                        value_0 = ECGConst.GRID_HEIGHT * (topGridNum + eachWaveHeightGridNum);// 这样可以保证不越界
                    }

                    // With the defaults, aVL (centred on row 12) is held in rows 8–14, and aVF
                    // (centred on row 18) in rows 14–20, as in mode 1.
                    if (value_1 < ECGConst.GRID_HEIGHT * (topGridNum + eachWaveHeightGridNum * 1)) {
                        value_1 = ECGConst.GRID_HEIGHT * (topGridNum + eachWaveHeightGridNum * 1);
                    } else if (value_1 > ECGConst.GRID_HEIGHT * (topGridNum + eachWaveHeightGridNum * 2)) {
                        value_1 = ECGConst.GRID_HEIGHT * (topGridNum + eachWaveHeightGridNum * 2); // 保持在间隔之间
                    }

                    if (value_2 < ECGConst.GRID_HEIGHT * (topGridNum + eachWaveHeightGridNum * 2)) {
                        value_2 = ECGConst.GRID_HEIGHT * (topGridNum + eachWaveHeightGridNum * 2);
                    } else if (value_2 > ECGConst.GRID_HEIGHT * (topGridNum + eachWaveHeightGridNum * 3)) {
                        value_2 = ECGConst.GRID_HEIGHT * (topGridNum + eachWaveHeightGridNum * 3);
                    }

                    // 第一个点作为起点
                    if (i == startIndex) {
                        lastPoint_avr.x = x;
                        lastPoint_avr.y = value_0;
                        lastPoint_avl.x = x;
                        lastPoint_avl.y = value_1;
                        lastPoint_avf.x = x;
                        lastPoint_avf.y = value_2;
                    }
                    canvas.drawLine(lastPoint_avr.x, lastPoint_avr.y, x, value_0, paint1);
                    canvas.drawLine(lastPoint_avl.x, lastPoint_avl.y, x, value_1, paint2);
                    canvas.drawLine(lastPoint_avf.x, lastPoint_avf.y, x, value_2, paint3);
                    lastPoint_avr.x = x;
                    lastPoint_avr.y = value_0;
                    lastPoint_avl.x = x;
                    lastPoint_avl.y = value_1;
                    lastPoint_avf.x = x;
                    lastPoint_avf.y = value_2;
                }
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Plots only channel1, in paint2, as a single trace whose placement depends on screen
     * orientation.
     */
    private void drawSimpleLimb() {
        int screenWidth = getMeasuredWidth();
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);// 这样可以清空画布
            PointF lastPoint = new PointF(0, 0);
            for (int i = startIndex; i <= endIndex; i++) {
                float x = i % screenWidth;
                float value = getMVValue(channel1.get()[i]) * -1f;
                // For an orientation other than 1 or 2 this stays 0, and the trace runs along the
                // top edge.
                float value_2 = 0;
                // The orientation is read again for every sample; 1 is portrait and 2 is
                // landscape.
                currentOrientation = getResources().getConfiguration().orientation;// 获取当前横竖屏
                if (currentOrientation == 1) {
                    // Portrait uses a fixed baseline at row 12, held to rows 8–14 whatever the
                    // grid fields are.
                    value_2 = value + ECGConst.GRID_HEIGHT * 12;
                    // 调整波形位置，保持不越界
                    if (value_2 < ECGConst.GRID_HEIGHT * 8) {
                        value_2 = ECGConst.GRID_HEIGHT * 8;
                    } else if (value_2 > ECGConst.GRID_HEIGHT * 14) {
                        value_2 = ECGConst.GRID_HEIGHT * 14;
                    }
                } else if (currentOrientation == 2) {
                    // Landscape uses a baseline at row 8 and a floor at row 4. The upper test uses
                    // topGridNum + 2 + eachWaveHeightGridNum, which is row 10 with the defaults,
                    // and the clamp writes row 10.
                    value_2 = value + ECGConst.GRID_HEIGHT * 8;
                    // 调整波形位置，保持不越界
                    if (value_2 < ECGConst.GRID_HEIGHT * 4) {
                        value_2 = ECGConst.GRID_HEIGHT * 4;
                    } else if (value_2 > ECGConst.GRID_HEIGHT * (topGridNum + 2 + eachWaveHeightGridNum)) {
                        value_2 = ECGConst.GRID_HEIGHT * 10;
                    }
                }
                // 第一个点作为起点
                if (i == startIndex) {
                    lastPoint.x = x;
                    lastPoint.y = value_2;
                }
                canvas.drawLine(lastPoint.x, lastPoint.y, x, value_2, paint2);
                lastPoint.x = x;
                lastPoint.y = value_2;
            }
            holder.unlockCanvasAndPost(canvas);
        }
    }


    /**
     * Owns a Looper; all drawing, resets and teardown are posted to its Handler and run one at a
     * time in posting order.
     */
    class DrawThread extends Thread {
        private SurfaceHolder holder = null;

        public DrawThread(SurfaceHolder holder) {
            this.holder = holder;
        }

        public SurfaceHolder getHolder() {
            return holder;
        }

        public void setHolder(SurfaceHolder holder) {
            this.holder = holder;
        }

        /**
         * Volatile so a caller spinning in getHandler sees the value that run() assigns.
         */
        private volatile Handler mHandler;

        /**
         * The handler is made when the thread has started, so a caller that comes earlier waits
         * for it.
         */
        public Handler getHandler() {
            while (mHandler == null) {
                Thread.yield();
            }
            return mHandler;
        }

        @Override
        public void run() {
            Logger.e("绘制线程 id " + Thread.currentThread().getId() + " 结束 ");
            // prepare must come before the Handler is created so the Handler binds to this
            // thread's Looper; loop() then blocks until destroy() quits it.
            Looper.prepare();
            mHandler = new Handler();// 绑定到绘制线程的Looper
            Looper.loop();
            Logger.e("绘制线程 id " + Thread.currentThread().getId() + " 结束 ");
        }

    }
}
