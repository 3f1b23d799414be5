/*
 * Shows and edits a doctor's profile: name, avatar, address, sex, birth date and technical title,
 * with starting values read from mUserManager. onCreate binds the views, fills them, wires the
 * click handlers, builds the request proxies, and then starts the address query and the title-list
 * query. A new avatar comes from the camera or an image selector, is uploaded through AliUploader,
 * and is saved through UpdateIconRequester. Sex, birth date and title changes all share the single
 * rq_update proxy, which is cancelled and given a fresh listener before each post. Each update
 * listener writes the value the server returns back into mUserManager and refreshes the matching
 * view.
 */
package com.hk1949.jkhydoc.mine.doctorbasicinfo.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.activity.Certification1Activity;
import com.hk1949.jkhydoc.alioss.AliUploader;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.data.net.DoctorUrl;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;
import com.hk1949.jkhydoc.localstorage.FileStorageConfig;
import com.hk1949.jkhydoc.mine.doctorbasicinfo.business.request.UpdateIconRequester;
import com.hk1949.jkhydoc.mine.doctorbasicinfo.business.response.OnUpdateDoctorIconListener;
import com.hk1949.jkhydoc.mine.doctorbasicinfo.data.model.Address;
import com.hk1949.jkhydoc.mine.doctorbasicinfo.data.net.AddressRecordUrl;
import com.hk1949.jkhydoc.url.TechnicalTitleUrl;
import com.hk1949.jkhydoc.user.UserManager;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.ChooseTechnicalTitleDialog;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.DatePickerPopWindow2;
import com.hk1949.jkhydoc.widget.OneColumnPickDialog;
import com.hk1949.jkhydoc.widget.SexPickerPopWindow;
import com.hk1949.request.JsonRequestProxy;
import com.galnerex.MultiImageSelectorActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorBasicInfoActivity extends BaseActivity {
	/**
	 * Request codes that onActivityResult compares to decide which screen returned; the four
	 * values differ, so each result matches at most one branch there.
	 */
	private static final int REQ_CODE_ADDRESS = 10000;
	private static final int REQ_CODE_SETTING_NAME = 10001;
	private static final int REQUEST_IMAGE = 2;
	private static final int REQUEST_TAKE_PICTURE = 3;

	private CommonTitle commonTitle;
	private RelativeLayout layoutDoctorIcon;
	private RelativeLayout layoutDoctorName;
	private RelativeLayout layoutQrCode;
	private RelativeLayout layoutDoctorAddress;
	private RelativeLayout layoutSex;
	private RelativeLayout layoutDate;

	private TextView tvDoctorName;
	private TextView tvAddressHint;
	private TextView tvSex;
	private ImageView ivDoctorIcon;

	/**
	 * Last selection returned by the image selector; it is passed back as default_list so the
	 * selector reopens with that image checked.
	 */
	private ArrayList<String> mSelectPath;

	private List<String> mPickImageType;
	private OneColumnPickDialog<String> mPickImageTypeDialog;

	private AliUploader aliUploader;
	private DoctorBean doctor;
	private UpdateIconRequester updateIconRequester;
	/**
	 * Timestamp that names the camera output file. It is saved in onSaveInstanceState and restored
	 * in onCreate, so the same path can be rebuilt when the camera returns, even if the activity
	 * was recreated meanwhile.
	 */
	private long mTakePictureTime;
	/**
	 * Shared by the sex, birth-date and title updates; whichever listener was set last handles the
	 * response, which is why every caller cancels it before swapping the listener.
	 */
	private JsonRequestProxy rq_update;
	private TextView tv_birth;// 出生年月
	/**
	 * The dialog holds the same mTitles list instance that the title query later refills, and its
	 * Displayer reads names from mTitles by position.
	 */
	private OneColumnPickDialog<ChooseTechnicalTitleDialog.TechnicalTitleBean> mChooseTitleDialog;
	private List<ChooseTechnicalTitleDialog.TechnicalTitleBean> mTitles;
	private TextView tv_technical_title;
	private RelativeLayout layChooseTechnicalTitle;
	// 获取时间
	private DatePickerPopWindow2.DatePickBean dateBean;
	private JsonRequestProxy mRqTitles;
	private JsonRequestProxy mRqQueryAll;
	private ImageView ivTwoDimensionalCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A bundle exists only when the activity is recreated; 0 is the fallback when no photo was
		// started.
		if (savedInstanceState != null) {
			mTakePictureTime = savedInstanceState.getLong("take_picture_time", 0);
		}

		setContentView(R.layout.activity_doctor_basic_info);

		// Order matters: initValue writes into views found by initView, initEvent attaches
		// listeners to dialogs created in initValue, and both queries below post through proxies
		// built in initRequest.
		initView();
		initValue();
		initEvent();
		initRequest();
		// Both queries show the progress dialog, and each response listener hides it again.
		rqQueryAll();
		rqTechnicalTitles();

	}

	@Override
	protected void initView() {
		commonTitle = (CommonTitle) findViewById(R.id.ct_title);
		layoutDoctorIcon = (RelativeLayout) findViewById(R.id.layout_doctor_icon);
		layoutDoctorName = (RelativeLayout) findViewById(R.id.layout_doctor_name);
		layoutQrCode = (RelativeLayout) findViewById(R.id.layout_qr_code);
		layoutDoctorAddress = (RelativeLayout) findViewById(R.id.layout_doctor_address);
		layoutSex = (RelativeLayout) findViewById(R.id.lay_sex);
		layoutDate = (RelativeLayout) findViewById(R.id.lay_birth);

		layChooseTechnicalTitle = (RelativeLayout) findViewById(R.id.lay_choose_technical_title);

		tvDoctorName = (TextView) findViewById(R.id.tv_doctor_name);
		tvAddressHint = (TextView) findViewById(R.id.tv_address_hint);
		tv_birth = (TextView) findViewById(R.id.tv_birth);
		tv_technical_title = (TextView) findViewById(R.id.tv_technical_title);

		tvSex = (TextView) findViewById(R.id.tv_sex);

		ivDoctorIcon = (ImageView) findViewById(R.id.iv_doctor_icon);

		ivTwoDimensionalCode = (ImageView) findViewById(R.id.iv_two_dimensional_code);
	}

	@Override
	protected void initValue() {
		// 性别
		updateSex();
		// Fills sex and birth date from stored values; the same two methods run again after a
		// successful update.
		updateBirth();
		// 职称
		mTitles = new ArrayList<ChooseTechnicalTitleDialog.TechnicalTitleBean>();
		mChooseTitleDialog = new OneColumnPickDialog<ChooseTechnicalTitleDialog.TechnicalTitleBean>(this);

		// A name that StringUtil treats as null shows as empty text rather than the raw value.
		tvDoctorName.setText(StringUtil.isNull(mUserManager.getPersonName()) ? "" : mUserManager.getPersonName());

		tv_technical_title.setText(mUserManager.getTechnicalTitle());
		ImageLoader.displayImage(mUserManager.getPicPath(), ivDoctorIcon,
				ImageLoader.getCommon(R.drawable.default_wode_touxiang));

		// Position 0 is "拍照" (take a photo) and position 1 is "相册" (album); the onPick handler in
		// initEvent relies on this order.
		mPickImageTypeDialog = new OneColumnPickDialog<String>(this);
		mPickImageType = new ArrayList<String>();
		mPickImageType.add("拍照");
		mPickImageType.add("相册");
		mPickImageTypeDialog.setData(mPickImageType);

		aliUploader = new AliUploader(getActivity());
		// Second half of the avatar flow: uploadPic starts the upload, and this listener turns the
		// result into a server update.
		aliUploader.setOnUploadListener(new AliUploader.OnUploadListener() {

			@Override
			public void onSuccess(Vector<String> objKeys) {
				doctor = new DoctorBean();
				doctor.setDoctorIdNo(mUserManager.getDoctorIdNo());
				// Only the first uploaded key is used, since one file is uploaded per pick; the
				// signed public URL becomes the new picture path sent to the server.
				doctor.setPicPath(aliUploader.getPublicSignUrl("hkfs", objKeys.get(0)));

				updateDoctorIcon();
			}

			@Override
			public void onFailed() {
				hideProgressDialog();
				// The toast is posted through runOnUiThread, so it runs on the main thread
				// whichever thread calls onFailed.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastFactory.showToast(getActivity(), "上传图片失败，请重试!");
					}
				});
			}
		});

		mChooseTitleDialog.setData(mTitles);
		// Labels each row with technicalTitleName from mTitles, so rows stay correct after the
		// list is refilled in place.
		mChooseTitleDialog.setDisplayer(new OneColumnPickDialog.Displayer() {

			@Override
			public CharSequence display(int position) {
				return mTitles.get(position).technicalTitleName;
			}
		});

	}

	@Override
	protected void initEvent() {
		// One Intent is reused by every navigation handler; each handler calls setClass on it just
		// before starting the target.
		final Intent intent = new Intent();

		commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {

			@Override
			public void onRightClick() {
				// The right title button opens the certification screen.
				Toast.makeText(getActivity(), "跳转到认证页面", Toast.LENGTH_SHORT).show();
				intent.setClass(getActivity(), Certification1Activity.class);
				startActivity(intent);
			}

			@Override
			public void onLeftClick() {
				finish();
			}
		});

		mPickImageTypeDialog.setOnPickListener(new OneColumnPickDialog.OnPickListener() {

			@Override
			public void onPick(int selectedIndex) {
				// Indexes match the order of mPickImageType: 0 opens the camera, 1 opens the
				// album.
				if (selectedIndex == 0) {
					// 拍照
					chooseFromTakePicture();

				} else if (selectedIndex == 1) {
					// 相册
					chooseFromAlbum();
				}
			}
		});

		layoutDoctorName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent.setClass(getActivity(), DoctorSettingNameActivity.class);
				// The result comes back under REQ_CODE_SETTING_NAME and carries the new name under
				// KEY_DOCTOR_NAME.
				startActivityForResult(intent, REQ_CODE_SETTING_NAME);
			}
		});

		layoutQrCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent.setClass(getActivity(), QRCodeActivity.class);
				startActivity(intent);
			}
		});

		layoutDoctorAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent.setClass(getActivity(), MyAddressActivity.class);
				// On return with RESULT_OK, onActivityResult re-runs the address query so the
				// summary reflects the edit.
				startActivityForResult(intent, REQ_CODE_ADDRESS);
			}
		});

		layoutDoctorIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPickImageTypeDialog.show();
			}
		});
		layoutSex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseSex();

			}
		});
		layoutDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseDate();
			}
		});

		layChooseTechnicalTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChooseTitleDialog.show();
			}
		});
		mChooseTitleDialog.setOnPickListener(new OneColumnPickDialog.OnPickListener() {

			@Override
			public void onPick(int selectedIndex) {
				// Sends only the chosen title's name to the server; the view changes only after
				// the server confirms.
				rqUpdateTechnicalTitle(mTitles.get(selectedIndex).technicalTitleName);
			}
		});
	}

	@Override
	protected void initRequest() {
		// The title list is cached for 604800000 ms, that is 7 days (7 × 24 × 3600 × 1000), under
		// a fixed cache name.
		mRqTitles = new JsonRequestProxy(this, TechnicalTitleUrl.queryTechnicalTitles(mUserManager.getToken(getActivity())));
		mRqTitles.setCache(true);
		mRqTitles.setCacheTime(604800000L);
		mRqTitles.setCacheName("cache_technicaltitles");
		mRqTitles.setJsonResponseListener(chooseTitleResponseListener);

		updateIconRequester = new UpdateIconRequester();

		// Built once here and reused for every profile update; the listener is attached per
		// request, not here.
		rq_update = new JsonRequestProxy(DoctorUrl.updateDoctorInfo(mUserManager.getToken(getActivity())));
		// 查询所有地址
		mRqQueryAll = new JsonRequestProxy(AddressRecordUrl.queryAllAddress(
				UserManager.getInstance(DoctorBasicInfoActivity.this).getToken(getActivity()),
				UserManager.getInstance(DoctorBasicInfoActivity.this).getDoctorIdNo() + ""));
		// Only onResult is handled for this query; the success and local callbacks are empty.
		mRqQueryAll.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {

			@Override
			public void onResult(String response) {
				hideProgressDialog();
				// A response whose result is not "success" leaves the address text unchanged,
				// apart from hiding the progress dialog.
				List<Address> mAddress = new ArrayList<Address>();
				if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
					String arrStr = mDataParser.getValue(response, "data", String.class);
					mAddress.clear();
					mAddress.addAll(mDataParser.parseList(arrStr, Address.class));
					// An empty list shows "未设置" (not set); otherwise only the first address is
					// summarised.
					if (mAddress.isEmpty()) {
						tvAddressHint.setText("未设置");
					} else {
						// Two lines: province, city and county joined with no separators, then
						// consignee followed by mobile phone.
						tvAddressHint.setText(mAddress.get(0).getProvince() + mAddress.get(0).getCity() + mAddress.get(0).getCounty() + "\n"
								+ mAddress.get(0).getConsignee() + mAddress.get(0).getMobilePhone());
					}
				}

			}

			@Override
			public void onResponseSuccess(String response) {
			}

			@Override
			public void onResponseLocal(String response) {
			}

			@Override
			public void onResponseError(String erroMessage) {
				hideProgressDialog();
				ToastFactory.showToast(getActivity(), erroMessage, "请求失败!");
			}
		});
	}

	/**
	 * Network and local cache responses both go through onResponse, so a cached list fills the
	 * dialog the same way a fresh one does.
	 */
	JsonRequestProxy.JsonResponseListener chooseTitleResponseListener = new JsonRequestProxy.JsonResponseListener() {

		@Override
		public void onResponseSuccess(String response) {
			onResponse(response);
		}

		private void onResponse(String response) {
			hideProgressDialog();
			if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
				String arrStr = mDataParser.getValue(response, "data", String.class);
				List<ChooseTechnicalTitleDialog.TechnicalTitleBean> addresses = mDataParser.parseList(arrStr,
						ChooseTechnicalTitleDialog.TechnicalTitleBean.class);
				// The list is cleared and refilled in place rather than replaced, keeping the
				// instance the Displayer closure reads from.
				mTitles.clear();
				mTitles.addAll(addresses);
				mChooseTitleDialog.setData(mTitles);
			} 

		}

		@Override
		public void onResponseLocal(String response) {
			onResponse(response);
		}

		@Override
		public void onResponseError(String erroMessage) {
			hideProgressDialog();
			ToastFactory.showToast(getActivity(), erroMessage);
		}

		@Override
		public void onResult(String response) {

		}
	};

	/**
	 * 选择相册
	 */
	private void chooseFromAlbum() {
		// Single-image mode: at most one image, mode 0, with the camera entry shown inside the
		// selector.
		int selectedMode = 0;
		boolean showCamera = true;
		int maxNum = 1;

		Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
		intent.putExtra("show_camera", showCamera);
		intent.putExtra("max_select_count", maxNum);
		intent.putExtra("select_count_mode", selectedMode);
		// Passes the previous selection only when there is one, so the first pick opens with
		// nothing checked.
		if (mSelectPath != null && mSelectPath.size() > 0) {
			intent.putExtra("default_list", mSelectPath);
		}
		startActivityForResult(intent, REQUEST_IMAGE);
	}

	/**
	 * 拍照
	 */
	private void chooseFromTakePicture() {
		// The time is stored before building the path, so this intent and the later
		// onActivityResult derive the same file name from one value.
		mTakePictureTime = System.currentTimeMillis();

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + getTakePicturePath(mTakePictureTime)));
		Log.i("O_O", getTakePicturePath(mTakePictureTime));
		startActivityForResult(intent, REQUEST_TAKE_PICTURE);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("take_picture_time", mTakePictureTime);
	}

	/**
	 * 获取拍照保存路径
	 */
	private String getTakePicturePath(long takePictureTime) {
		// The file name is the photo's start time formatted as yyyy-MM-dd_HH-mm-ss plus .jpg, so
		// two photos within the same second map to the same file.
		String fileName = FileStorageConfig.PATH_TAKE_PICTURE + "/" + DateUtil.getFormatDate(takePictureTime, "yyyy-MM-dd_HH-mm-ss") + ".jpg";
		return fileName;
	}

	// 查询所有地址
	private void rqQueryAll() {
		// Cancels any query still running before posting again, since this also runs after
		// returning from the address screen.
		showProgressDialog("");
		// 1.取消上次请求
		mRqQueryAll.cancel();
		// 2.设置参数

		HashMap<String, String> maps = new HashMap<String, String>();
		// Posts an empty map; the token and doctor id are already part of the URL built in
		// initRequest.
		mRqQueryAll.post(maps);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQ_CODE_SETTING_NAME) {
				String doctorName = data.getStringExtra(KEY_DOCTOR_NAME);
				tvDoctorName.setText(doctorName);
			}
			if (requestCode == REQUEST_IMAGE) {
				// The selector returns its picks under select_result; an empty or missing list
				// ends handling without uploading.
				mSelectPath = data.getStringArrayListExtra("select_result");
				StringBuilder sb = new StringBuilder();
				if (mSelectPath == null || mSelectPath.isEmpty()) {
					return;
				} else {
					String path = mSelectPath.get(0);
					uploadPic(path);
				}
			}
			if (requestCode == REQUEST_TAKE_PICTURE) {
				// The camera returns no path, so the file name is rebuilt from the saved
				// mTakePictureTime.
				uploadPic(getTakePicturePath(mTakePictureTime));

			}
			if (requestCode == REQ_CODE_ADDRESS) {
				rqQueryAll();
			}
		}

	}

	// 设置性别
	private void chooseSex() {
		SexPickerPopWindow mPopWindow = new SexPickerPopWindow(getActivity());
		// 显示窗口
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the window to half opacity while the picker is open; the dismiss listener restores
		// full opacity.
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		mPopWindow.showAtLocation((View) findViewById(R.id.layout_root), Gravity.BOTTOM, 0, 0);
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		mPopWindow.setCallBack(new SexPickerPopWindow.Callback() {
			@Override
			public void chooseSex(int sex) {
				// The picker reports 1 for "男" (male); any other value is sent as "女" (female).
				rqUpdateSex(sex == 1 ? "男" : "女");
			}
		});

	}

	/**
	 * Opens the date picker on the stored birth date, or on today when none is stored, then sends
	 * the chosen date to the server.
	 */
	private void chooseDate() {
		String birth = mUserManager.getDateOfBirth();
		Logger.e("devlog", "chooseDate== " + mUserManager.getDateOfBirth());
		Calendar cal = Calendar.getInstance();
		// The stored value is a millisecond timestamp held as a string, parsed back into a long
		// here.
		if (!StringUtil.isNull(mUserManager.getDateOfBirth())) {
			long date = Long.parseLong(birth);
			cal.setTime(new Date(date));
			Logger.e("not null");

		} else {
			long currentTime = cal.getTimeInMillis();
			cal.setTime(new Date(currentTime));
			Logger.e("is null");
		}

		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH starts at 0, so 1 is added; months and days below 10 get a leading zero,
		// e.g. month index 2 becomes 3 and then "03", and day 5 becomes "05".
		int month = cal.get(Calendar.MONTH) + 1;
		String sMonth;
		if (month < 10) {
			sMonth = "0" + month;// 得到月，月份从0开始
		} else {
			sMonth = month + "";
		}
		int day = cal.get(Calendar.DAY_OF_MONTH);
		String sDay;
		if (day < 10) {
			sDay = "0" + day;
		} else {
			sDay = day + "";
		}

		// Yields an 8-digit yyyyMMdd string such as year + "03" + "05", the format handed to the
		// picker as its starting date.
		String birthDate = year + sMonth + sDay;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// Today's date in the same format is only written to the log.
		String sDate = sdf.format(new Date());

		Logger.e("devlog",
				"birth== " + birth + "  sDate " + sDate + " birthDate== " + birthDate);

		final DatePickerPopWindow2 mPopWindow = new DatePickerPopWindow2(getActivity(), birthDate);
		// 显示窗口
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		mPopWindow.showAtLocation((View) findViewById(R.id.layout_root), Gravity.BOTTOM, 0, 0);
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

		mPopWindow.setCallBack(new DatePickerPopWindow2.Callback() {
			@Override
			public void yes() {
				// Restores opacity here as well, so the window is undimmed whether the picker
				// closes by its button or by dismiss.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
				mPopWindow.dismiss();
				dateBean = mPopWindow.getCurrentTime();
				long time = dateBean.getTime().getTime();
				Logger.e("devlog", " 获取time " + time);
				// Year, month and day go to the server; the time read just above is only logged.
				rqUpdateBirthDay(dateBean.year, dateBean.month, dateBean.day);
			}

			@Override
			public void cancel() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
				mPopWindow.dismiss();

			}
		});
	}

	/**
	 * 上传用户头像
	 */
	private void updateDoctorIcon() {

		// Sends the signed URL from the upload listener as the new picture path; doctor must have
		// been set in onSuccess before this runs.
		updateIconRequester.updateDocIcon(mUserManager.getDoctorIdNo() + "", doctor.getPicPath(), mUserManager.getToken(getActivity()),
				new OnUpdateDoctorIconListener() {

					@Override
					public void onUpdateDoctorIconSuccess() {
						Toast.makeText(getActivity(), "图片更新成功", Toast.LENGTH_SHORT).show();
						// On success the new avatar is shown cropped to a circle and the stored
						// path is updated, so the next launch loads it through initValue.
						ImageLoader.displayImage(doctor.getPicPath(), ivDoctorIcon, ImageLoader.getCircle(R.drawable.default_wode_touxiang));
						mUserManager.setPicPath(doctor.getPicPath());
					}

					@Override
					public void onUpdateDoctorIconFail(Exception exception) {
						// Falls back to a generic failure text when the exception carries no
						// message.
						Toast.makeText(getActivity(), StringUtil.isNull(exception.getMessage()) ? "图片更新失败" : exception.getMessage(), Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * 上传图片到阿里云服务器
	 * 
	 * @param picth
	 */
	private void uploadPic(String picth) {
		List<String> localPaths = new ArrayList<String>();
		localPaths.add(picth);
		// Objects go under "Avatar/<doctorIdNo>/", the same bucket name that onSuccess later
		// passes to getPublicSignUrl.
		aliUploader.uploadFiles(localPaths, "Avatar/" + mUserManager.getDoctorIdNo() + "/", "hkfs");
	}

	/**
	 * 查询所有职称
	 */
	private void rqTechnicalTitles() {
		showProgressDialog("");
		mRqTitles.post();
	}

	protected void updateSex() {
		String sex = mUserManager.getSex();
		Logger.e("sex "+ sex);
		// An unset sex shows as empty text.
		tvSex.setText(StringUtil.isNull(sex) ? "" : sex);
		
	}

	protected void updateBirth() {
		String dateOfBirth = mUserManager.getDateOfBirth();
		Logger.e("devlog", " dateOfBirth== " + dateOfBirth);
		if (!StringUtil.isNull(dateOfBirth)) {
			long date = Long.parseLong(dateOfBirth);
			// A stored value of 0 is treated like a missing one and clears the text.
			if (0 != date) {
				Calendar cal = Calendar.getInstance();

				cal.setTime(new Date(date));
				int year = cal.get(Calendar.YEAR);

				int month = cal.get(Calendar.MONTH) + 1;
				int day = cal.get(Calendar.DAY_OF_MONTH);
				// Displayed without zero padding, e.g. month 3 and day 5 show as year/3/5.
				tv_birth.setText(year + "/" + month + "/" + day);

			} else {
				tv_birth.setText("");
			}
		} else {
			tv_birth.setText("");

		}

	}

	/**
	 * Extra key under which the name-setting screen returns the new name.
	 */
	public static final String KEY_DOCTOR_NAME = "key_doctor_name";

	private void rqUpdateBirthDay(int year, int month, int day) {
		showProgressDialog("请稍等...");
		// Cancelling first keeps an earlier sex or title request from being answered by this
		// birth-date listener.
		rq_update.cancel();
		rq_update.setJsonResponseListener(updateBirth);

		JSONObject params = new JSONObject();
		try {
			Logger.e("year " + year + " month " + month + " day " + day);
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, year);
			// The picker's month starts at 1, while Calendar.MONTH starts at 0, hence the minus 1.
			cal.set(Calendar.MONTH, month - 1);
			cal.set(Calendar.DATE, day);
			// Time fields are zeroed so the value is local midnight of the chosen day, with no
			// stray hours or milliseconds.
			cal.set(Calendar.HOUR_OF_DAY, 00);
			cal.set(Calendar.MINUTE, 00);
			cal.set(Calendar.SECOND, 00);
			cal.set(Calendar.MILLISECOND, 00);
			// The birth date goes to the server as epoch milliseconds, the same form updateBirth
			// parses back.
			long date = cal.getTimeInMillis();
			Logger.e("date " + new Date(date).toString());
			// 日期
			params.put("dateOfBirth", date);
			params.put("doctorIdNo", mUserManager.getDoctorIdNo());

			rq_update.post(params);

		} catch (JSONException e) {
			hideProgressDialog();
			ToastFactory.showToast(getActivity(), "参数错误，请重试");
			e.printStackTrace();
		}

	}

	JsonRequestProxy.JsonResponseListener updateSex = new JsonRequestProxy.JsonResponseListener() {

		@Override
		public void onResponseSuccess(String response) {

		}

		@Override
		public void onResponseLocal(String response) {

		}

		@Override
		public void onResponseError(String erroMessage) {
			hideProgressDialog();
			ToastFactory.showToast(getActivity(), TextUtils.isEmpty(erroMessage) ? "更新失败" : erroMessage);
		}

		@Override
		public void onResult(String response) {
			hideProgressDialog();
			// Only a non-null result from JsonUtil.getSuccess is read; otherwise just the progress
			// dialog is hidden here.
			JSONObject responseJSON = JsonUtil.getSuccess(getActivity(), response);
			if (responseJSON != null) {
				try {
					// Stores the sex returned under data by the server, not the value that was
					// sent, then redraws the view from mUserManager.
					String sex = responseJSON.getJSONObject("data").getString("sex");
					mUserManager.setSex(sex);

					ToastFactory.showToast(getActivity(), "更新成功");
					updateSex();
				} catch (JSONException e) {
					e.printStackTrace();
					ToastFactory.showToast(getActivity(), "更新失败");

				}
			}

		}
	};

	JsonRequestProxy.JsonResponseListener updateBirth = new JsonRequestProxy.JsonResponseListener() {

		@Override
		public void onResponseSuccess(String response) {

		}

		@Override
		public void onResponseLocal(String response) {

		}

		@Override
		public void onResponseError(String erroMessage) {
			hideProgressDialog();
			ToastFactory.showToast(getActivity(), TextUtils.isEmpty(erroMessage) ? "更新失败" : erroMessage);
		}

		@Override
		public void onResult(String response) {
			hideProgressDialog();
			JSONObject responseJSON = JsonUtil.getSuccess(getActivity(), response);
			if (responseJSON != null) {
				try {
					// The returned timestamp is stored as a string because updateBirth and
					// chooseDate parse it with Long.parseLong.
					long dateOfBirth = responseJSON.getJSONObject("data").getLong("dateOfBirth");
					mUserManager.setDateOfBirth(dateOfBirth + "");

					ToastFactory.showToast(getActivity(), "更新成功");
					updateBirth();
				} catch (JSONException e) {
					e.printStackTrace();
					ToastFactory.showToast(getActivity(), "更新失败");

				}
			}

		}
	};

	private void rqUpdateSex(String sex) {
		showProgressDialog("请稍等...");
		rq_update.cancel();
		rq_update.setJsonResponseListener(updateSex);

		JSONObject params = new JSONObject();
		try {
			// 性别
			params.put("sex", sex);
			params.put("doctorIdNo", mUserManager.getDoctorIdNo());

			rq_update.post(params);

		} catch (JSONException e) {
			hideProgressDialog();
			ToastFactory.showToast(getActivity(), "参数错误，请重试");
			e.printStackTrace();
		}

	}

	// 更新职称
	private void rqUpdateTechnicalTitle(String value) {
		showProgressDialog("请稍等...");
		rq_update.cancel();
		// Same cancel-then-swap pattern as the other updates, so this listener only sees the title
		// response.
		rq_update.setJsonResponseListener(updateTechnicalTitle);

		JSONObject params = new JSONObject();
		try {
			// 职称
			params.put("technicalTitle", value);
			params.put("doctorIdNo", mUserManager.getDoctorIdNo());

			rq_update.post(params);

		} catch (JSONException e) {
			hideProgressDialog();
			ToastFactory.showToast(getActivity(), "参数错误，请重试");
			e.printStackTrace();
		}

	}

	JsonRequestProxy.JsonResponseListener updateTechnicalTitle = new JsonRequestProxy.JsonResponseListener() {

		@Override
		public void onResponseSuccess(String response) {

		}

		@Override
		public void onResponseLocal(String response) {

		}

		@Override
		public void onResponseError(String erroMessage) {
			hideProgressDialog();
			ToastFactory.showToast(getActivity(), TextUtils.isEmpty(erroMessage) ? "更新失败" : erroMessage);
		}

		@Override
		public void onResult(String response) {
			hideProgressDialog();
			JSONObject responseJSON = JsonUtil.getSuccess(getActivity(), response);
			if (responseJSON != null) {
				try {
					// Both the stored title and the label take the server's returned value.
					String technicalTitle = responseJSON.getJSONObject("data").getString("technicalTitle");
					mUserManager.setTechnicalTitle(technicalTitle);
					tv_technical_title.setText(technicalTitle);

					ToastFactory.showToast(getActivity(), "更新成功");
					
				} catch (JSONException e) {
					e.printStackTrace();
					ToastFactory.showToast(getActivity(), "更新失败");

				}
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancels outstanding avatar update requests so their callbacks do not touch this
		// destroyed activity.
		if (updateIconRequester != null) {
			updateIconRequester.cancelAllRequest();
		}
	}

}
