/*
 * Shows a modal dialog with a circular progress view and a hint line, 60% of the screen wide.
 * Every constructor calls init, which sizes the window, inflates the layout and starts the
 * animation with no delay. A Handler posts a start step that resets progress to 0 and launches a
 * background thread. That thread posts a +10 progress step back through the same Handler every 250
 * ms, and stops once the view reaches its maximum or the thread is interrupted.
 */
package com.hk1949.jkhydoc.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;

public class MaterialLoadingProgressDialog extends Dialog {
	com.github.rahatarmanahmed.cpv.CircularProgressView progressView;
	private TextView tvProgressHint;
	private Context mContext;
	private LayoutInflater mInflater;
	public MaterialLoadingProgressDialog(Context context) {
		super(context);
		init();
	}

	public MaterialLoadingProgressDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}

	public MaterialLoadingProgressDialog(Context context, int theme) {
		super(context, theme);
		init();
	}
	/**
	 * The window is sized before the content is set: on a 1080-pixel-wide display the dialog is
	 * (int)(1080 * 0.6) = 648 pixels wide and as tall as its content.
	 */
	private void init(){
		mContext = getContext();
		WindowManager windowManager = getWindow().getWindowManager(); 
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		LayoutParams params = getWindow().getAttributes();
		params.width = (int)(dm.widthPixels * 0.6);
		params.height = LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
		
		
		mInflater = LayoutInflater.from(mContext);
		View view = mInflater.inflate(R.layout.material_loading_dialog, null);
		tvProgressHint = (TextView)view.findViewById(R.id.tv_progress_hint);
		progressView = (com.github.rahatarmanahmed.cpv.CircularProgressView)view.findViewById(R.id.progress_view);
		setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		progressView.setIndeterminate(true);
		startAnimationThreadStuff(0);
	}
	
	public void setProgressDialogJint(String progressDialogHint){
		this.tvProgressHint.setText(progressDialogHint);
	}
	
	/**
	 * Holds the latest updater thread, so a later start can interrupt it before scheduling a new
	 * one.
	 */
	Thread updateThread;
	
	/**
	 * new Handler() binds to the calling thread's looper, so the dialog must be built on a thread
	 * that has one, such as the main thread. The start step and every +10 step run on that thread.
	 */
	private void startAnimationThreadStuff(long delay) {
		if (updateThread != null && updateThread.isAlive()) {
			updateThread.interrupt();
		}
	
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				progressView.setProgress(0);
				progressView.startAnimation();
	
				updateThread = new Thread(new Runnable() {
					@Override
					public void run() {
						
						// Each pass posts one +10 step and then sleeps 250 ms; if the maximum were
						// 100, about ten passes would take 2.5 seconds. Thread.interrupted also
						// clears the flag when it reads it.
						while (progressView.getProgress() < progressView.getMaxProgress() && !Thread.interrupted()) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									progressView.setProgress(progressView.getProgress() + 10);
								}
							});
							SystemClock.sleep(250);
						}
					}
				});
				updateThread.start();
			}
		}, delay);
	} 
}
