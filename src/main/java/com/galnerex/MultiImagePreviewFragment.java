/*
 * Shows a set of images, given as file paths in the fragment's arguments, as swipeable zoomable
 * pages. Each path is decoded into a bitmap scaled down toward screen size and wrapped in a
 * PhotoView. The ViewPager adapter hands those prebuilt views out by position. removeFrag swaps
 * back from this preview to the selector fragment, using fragments held in static fields of
 * MultiImageSelectorActivity.
 */
package com.galnerex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hk1949.jkhydoc.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class MultiImagePreviewFragment extends Fragment {
	private ViewPager vp_preview;
	private ArrayList<String> resultList = new ArrayList<String>();
	public List<Bitmap> bitmaplist;
	public List<PhotoView> viewList;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bun = getArguments();
		// The arguments bundle must hold a string list under "resultlist", because the loops below
		// call size() on it directly.
		resultList = bun.getStringArrayList("resultlist");
		bitmaplist = new ArrayList<Bitmap>();
		viewList = new ArrayList<PhotoView>();

		StringBuilder temp = new StringBuilder();
		for (int i = 0; i < resultList.size(); i++) {
			temp.append(resultList.get(i));
			temp.append("  ");
		}
		Log.e("lx-MultiImage..Fragment", "MultiImagePreviewFragment->点击预览，选中图片个数："
				+ resultList.size() + "，" + temp);

		view = inflater.inflate(R.layout.fragment_preview_multi_image, container, false);
		vp_preview = (ViewPager) view.findViewById(R.id.vp_preview);
		// Every image is decoded up front, scaled down to about screen size, and all bitmaps are
		// kept; an undecodable path yields a null bitmap and an empty page.
		for (int i = 0; i < resultList.size(); i++) {
			Bitmap bm_temp = decodeSampled(resultList.get(i));
			PhotoView v_temp = new PhotoView(getActivity());
			v_temp.setImageBitmap(bm_temp);
			bitmaplist.add(bm_temp);
			viewList.add(v_temp);
		}

		vp_preview.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return viewList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the PhotoView itself, so comparing identity is enough to
				// match a view to its page.
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// Views live in viewList for the fragment's whole life, so destroying a page only
				// detaches it, and instantiateItem later re-adds the same view.
				container.removeView(viewList.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(viewList.get(position));
				return viewList.get(position);
			}
		});
		return view;
	}

	private Bitmap decodeSampled(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixel memory.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int sample = 1;
		// The sample size doubles while halving again still covers the screen in both dimensions.
		// For example, 4320x7680 on a 1080x1920 screen gives 2, then 4 (1080x1920), and stops
		// because 540 is less than 1080.
		while (opts.outWidth / (sample * 2) >= dm.widthPixels
				&& opts.outHeight / (sample * 2) >= dm.heightPixels) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	public void removeFrag() {
		FragmentManager fragmanager = this.getFragmentManager();
		FragmentTransaction ft_temp = fragmanager.beginTransaction();
		ft_temp.remove(MultiImageSelectorActivity.multiImagePreviewFragment);
		ft_temp.show(MultiImageSelectorActivity.multiImageSelectorFragment);
		ft_temp.commit();
	}
}
