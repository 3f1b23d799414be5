/*
 * Only passes its arguments to ContentProjectReadAdapter, so its cells bind exactly like the
 * project-read grid's.
 */
package com.hk1949.jkhydoc.discovery.ui.adapter;

import android.content.Context;

import com.hk1949.jkhydoc.model.ProjectRead;

import java.util.List;

/**
 * 发现首页"项目解读"一栏：与项目解读网格相同的体检项目名格子。
 */
public class ContentProjectInterpretateAdapter extends ContentProjectReadAdapter {
    public ContentProjectInterpretateAdapter(Context context, List<ProjectRead> datas) {
        super(context, datas);
    }
}
