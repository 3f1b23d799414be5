package com.galnerex;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.utils.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片选择：从相册选一张或多张，或拍照。
 * 传入 show_camera（是否有拍照格）、max_select_count（最多几张）、select_count_mode（0 单选，1 多选）、
 * default_list（已选图片）；返回 select_result（图片路径列表）
 */
public class MultiImageSelectorActivity extends FragmentActivity {
    private static final int REQUEST_CAMERA = 100;

    public static Fragment multiImageSelectorFragment;
    public static MultiImagePreviewFragment multiImagePreviewFragment;

    private boolean showCamera;
    private int maxCount;
    private boolean multiMode;
    private final ArrayList<String> images = new ArrayList<String>();
    private ArrayList<String> resultList = new ArrayList<String>();
    private File cameraFile;
    private TextView tvDone;
    private TextView tvPreview;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        showCamera = intent.getBooleanExtra("show_camera", true);
        maxCount = intent.getIntExtra("max_select_count", 9);
        multiMode = intent.getIntExtra("select_count_mode", 1) == 1;
        ArrayList<String> defaults = intent.getStringArrayListExtra("default_list");
        if (multiMode && defaults != null) {
            resultList.addAll(defaults);
        }
        if (savedInstanceState != null) {
            resultList = savedInstanceState.getStringArrayList("result");
            String camera = savedInstanceState.getString("camera");
            cameraFile = camera == null ? null : new File(camera);
        }
        loadImages();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(Color.parseColor("#2A9BF4"));
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(makeBarText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }));
        TextView title = makeBarText("选择图片", null);
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        tvDone = makeBarText("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(resultList);
            }
        });
        bar.addView(tvDone);
        root.addView(bar);

        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        tvPreview = makeBarText("预览", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreview();
            }
        });
        tvPreview.setBackgroundColor(Color.DKGRAY);
        root.addView(tvPreview);
        setContentView(root);

        multiImagePreviewFragment = (MultiImagePreviewFragment) getSupportFragmentManager().findFragmentByTag("preview");
        multiImageSelectorFragment = getSupportFragmentManager().findFragmentByTag("selector");
        if (multiImageSelectorFragment == null) {
            multiImageSelectorFragment = new SelectorFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, multiImageSelectorFragment, "selector").commit();
        }
        refreshButtons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        multiImageSelectorFragment = null;
        multiImagePreviewFragment = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("result", resultList);
        outState.putString("camera", cameraFile == null ? null : cameraFile.getAbsolutePath());
    }

    private TextView makeBarText(String text, View.OnClickListener listener) {
        TextView tv = new TextView(this);
        int pad = (int) (getResources().getDisplayMetrics().density * 12);
        tv.setPadding(pad, pad, pad, pad);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(16);
        tv.setText(text);
        tv.setOnClickListener(listener);
        return tv;
    }

    /** 相册中的图片，新的在前 */
    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            if (path != null && new File(path).exists()) {
                images.add(path);
            }
        }
        cursor.close();
    }

    private void refreshButtons() {
        tvDone.setVisibility(multiMode ? View.VISIBLE : View.GONE);
        tvPreview.setVisibility(multiMode ? View.VISIBLE : View.GONE);
        tvDone.setText("完成(" + resultList.size() + "/" + maxCount + ")");
        tvDone.setEnabled(!resultList.isEmpty());
        tvPreview.setEnabled(!resultList.isEmpty());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void showPreview() {
        multiImagePreviewFragment = new MultiImagePreviewFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("resultlist", resultList);
        multiImagePreviewFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .hide(multiImageSelectorFragment)
                .add(R.id.container, multiImagePreviewFragment, "preview").commit();
    }

    @Override
    public void onBackPressed() {
        if (multiImagePreviewFragment != null && multiImagePreviewFragment.isAdded()) {
            multiImagePreviewFragment.removeFrag();
            multiImagePreviewFragment = null;
        } else {
            super.onBackPressed();
        }
    }

    private void onCellClick(int position) {
        int index = showCamera ? position - 1 : position;
        if (index < 0) {
            openCamera();
            return;
        }
        String path = images.get(index);
        if (!multiMode) {
            ArrayList<String> one = new ArrayList<String>();
            one.add(path);
            finishWithResult(one);
        } else if (resultList.contains(path)) {
            resultList.remove(path);
        } else if (resultList.size() >= maxCount) {
            Toast.makeText(this, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
        } else {
            resultList.add(path);
        }
        refreshButtons();
    }

    private void openCamera() {
        if (multiMode && resultList.size() >= maxCount) {
            Toast.makeText(this, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            Toast.makeText(this, "存储不可用，无法拍照", Toast.LENGTH_SHORT).show();
            return;
        }
        dir.mkdirs();
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
                ArrayList<String> result = new ArrayList<String>(multiMode ? resultList : new ArrayList<String>());
                result.add(cameraFile.getAbsolutePath());
                finishWithResult(result);
            } else if (cameraFile != null) {
                cameraFile.delete();
            }
        }
    }

    private void finishWithResult(ArrayList<String> result) {
        Intent data = new Intent();
        data.putStringArrayListExtra("select_result", result);
        setResult(RESULT_OK, data);
        finish();
    }

    private View createGrid() {
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        final int space = (int) (getResources().getDisplayMetrics().density * 2);
        grid.setHorizontalSpacing(space);
        grid.setVerticalSpacing(space);
        final int cellSize = (getResources().getDisplayMetrics().widthPixels - space * 2) / 3;
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size() + (showCamera ? 1 : 0);
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout cell = (FrameLayout) convertView;
                if (cell == null) {
                    cell = new FrameLayout(MultiImageSelectorActivity.this);
                    cell.setLayoutParams(new GridView.LayoutParams(cellSize, cellSize));
                    ImageView iv = new ImageView(MultiImageSelectorActivity.this);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cell.addView(iv, new FrameLayout.LayoutParams(cellSize, cellSize));
                    TextView mark = new TextView(MultiImageSelectorActivity.this);
                    mark.setGravity(Gravity.CENTER);
                    mark.setTextColor(Color.WHITE);
                    cell.addView(mark, new FrameLayout.LayoutParams(cellSize, cellSize));
                }
                ImageView iv = (ImageView) cell.getChildAt(0);
                TextView mark = (TextView) cell.getChildAt(1);
                int index = showCamera ? position - 1 : position;
                if (index < 0) {
                    iv.setImageDrawable(null);
                    iv.setBackgroundColor(Color.DKGRAY);
                    mark.setText("拍摄照片");
                    mark.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    String path = images.get(index);
                    iv.setBackgroundColor(Color.LTGRAY);
                    ImageLoader.displayImage("file://" + path, iv, ImageLoader.getCommon());
                    boolean selected = multiMode && resultList.contains(path);
                    mark.setText(selected ? "✓" : "");
                    mark.setBackgroundColor(selected ? 0x88000000 : Color.TRANSPARENT);
                }
                return cell;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCellClick(position);
            }
        });
        return grid;
    }

    /**
     * 图片网格
     */
    public static class SelectorFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return ((MultiImageSelectorActivity) getActivity()).createGrid();
        }
    }
}
