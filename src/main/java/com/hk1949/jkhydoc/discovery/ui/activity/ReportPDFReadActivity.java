/*
 * Displays a local PDF whose path arrives in the "pdfPath" extra, using the barteksc PDFView.
 * onCreate sets the layout and then runs initView, initValue and initEvent in that order, since
 * initValue needs the looked-up views. If the file is missing, the activity toasts and finishes;
 * otherwise it loads from page 0. The library's page-change callback keeps the title's page
 * counter current.
 */
package com.hk1949.jkhydoc.discovery.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.widget.CommonTitle;

import java.io.File;

/**
 * Function : pdf文件阅读
 */

public class ReportPDFReadActivity extends BaseActivity implements OnPageChangeListener, OnLoadCompleteListener {
    private CommonTitle commonTitle;
    private PDFView pdfView;

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        pdfView = (PDFView) findViewById(R.id.pdf_view);
    }

    @Override
    protected void initValue() {
        Bundle bundle = getIntent().getExtras();
        String pdfPath = bundle.getString("pdfPath");
        Log.e("WR pdfPath", pdfPath);
        File pdfFile = new File(pdfPath);
        // The existence check runs before loading, so a bad path ends the activity instead of
        // handing a missing file to the viewer.
        if (!pdfFile.exists()) {
            Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        displayFromFile(pdfFile);
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
    }

    @Override
    protected void initRequest() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_pdf_read);
        initView();
        initValue();
        initEvent();
    }

    private void displayFromFile(File file) {
        // This activity registers itself for both the load and the page-change callbacks. Swiping
        // turns pages, and the first page shown is index 0.
        pdfView.fromFile(file).defaultPage(0).onPageChange(this).onLoad(this)
                .enableSwipe(true).enableAntialiasing(true).load();
    }

    @Override
    public void loadComplete(int nbPages) {
        Log.e("WR loadComplete", "nbPages:" + nbPages);
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        Log.e("WR onPageChanged", "page:" + page + " pageCount:" + pageCount);
        // The library reports a zero-based page, so it is shifted for display; for example, page 0
        // of 12 shows as "临床指南(1/12)".
        int nowPage = page + 1;
        commonTitle.setTitle("临床指南" + "(" + nowPage + "/" + pageCount + ")");
    }
}
