// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer): PDFView. The library's renderer is not
// rebuilt; this view opens the file with the platform's PdfRenderer, shows one page at a time fitted
// to the view, turns pages on a swipe, and reports the page count and page changes to the listeners
// (without PdfRenderer, the count of the file's page objects).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;
    private int currentPage = -1, pageCount;
    private Bitmap pageBitmap;
    private boolean swipeEnabled = true;
    private OnPageChangeListener onPageChangeListener;
    private final Paint paint = new Paint();
    private final GestureDetector gestures;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return swipeEnabled;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // A fling turns exactly one page: forward when the stronger velocity is negative
                // (leftward or upward), back otherwise. The library instead scrolls its pages
                // continuously.
                float v = Math.abs(vx) > Math.abs(vy) ? vx : vy;
                jumpTo(currentPage + (v < 0 ? 1 : -1));
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnPageChangeListener onPageChange;
        private OnLoadCompleteListener onLoad;
        private boolean swipe = true, antialiasing;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            swipe = enable;
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            antialiasing = enable;
            return this;
        }

        /** Opens the document once the view is attached, then reports it and shows the default page. */
        public void load() {
            recycle();
            swipeEnabled = swipe;
            paint.setFilterBitmap(antialiasing);
            paint.setAntiAlias(antialiasing);
            onPageChangeListener = onPageChange;
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                        renderer = new PdfRenderer(descriptor);
                        pageCount = renderer.getPageCount();
                    } catch (IOException | RuntimeException | LinkageError e) {
                        Log.e("PDFView", "cannot render " + file, e);
                        recycle();
                        // No renderer (as under Robolectric): the pages are counted in the file, not drawn.
                        pageCount = countPages(file);
                    }
                    // Reached even when the file could not be opened, with the counted pages or 0.
                    // The library does not report a failed load as complete.
                    if (onLoad != null) {
                        onLoad.loadComplete(pageCount);
                    }
                    jumpTo(defaultPage);
                }
            });
        }
    }

    public int getPageCount() {
        return pageCount;
    }

    /** The number of page objects ("/Type /Page") in a PDF file; 0 if it cannot be read. */
    private static int countPages(File file) {
        try {
            Matcher m = Pattern.compile("/Type\\s*/Page(?!s)").matcher(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1"));
            int n = 0;
            while (m.find()) {
                n++;
            }
            return n;
        } catch (IOException e) {
            return 0;
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Shows the page (from 0) and reports it to the page change listener. */
    public void jumpTo(int page) {
        if (pageCount == 0) {
            return;
        }
        page = Math.max(0, Math.min(pageCount - 1, page));
        if (page == currentPage) {
            return;
        }
        currentPage = page;
        renderPage();
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(page, pageCount);
        }
    }

    private void renderPage() {
        if (renderer == null || currentPage < 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        PdfRenderer.Page page = renderer.openPage(currentPage);
        float scale = Math.min(getWidth() / (float) Math.max(1, page.getWidth()), getHeight() / (float) Math.max(1, page.getHeight()));
        int width = Math.max(1, (int) (page.getWidth() * scale));
        int height = Math.max(1, (int) (page.getHeight() * scale));
        pageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        pageBitmap.eraseColor(Color.WHITE);
        page.render(pageBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        renderPage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageBitmap != null) {
            canvas.drawBitmap(pageBitmap, (getWidth() - pageBitmap.getWidth()) / 2f,
                    (getHeight() - pageBitmap.getHeight()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeEnabled && gestures.onTouchEvent(event);
    }

    /** Closes the document. */
    public void recycle() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
            }
            descriptor = null;
        }
        currentPage = -1;
        pageCount = 0;
        pageBitmap = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }
}
