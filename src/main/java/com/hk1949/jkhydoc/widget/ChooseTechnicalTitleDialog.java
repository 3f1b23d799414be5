/*
 * Builds a dialog that fetches a list of technical titles from the server as soon as it is
 * constructed, then shows them in a list and reports the tapped entry. The constructor prepares
 * the response listener before posting. The progress dialog shown on post is hidden in onResult or
 * onResponseError. A successful reply fills mDatas, and only then is the content view inflated and
 * sized, so the adapter is created over the filled list. Tapping a row passes its bean to the
 * callback from setCallBack and dismisses the dialog.
 */
package com.hk1949.jkhydoc.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hk1949.baselib.dataparse.DataParser;
import com.hk1949.baselib.dataparse.DataParserFactory;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.business.params.SysDictParamCreator;
import com.hk1949.jkhydoc.factory.DialogFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.global.data.net.SysDictUrl;
import com.hk1949.jkhydoc.model.Department;
import com.hk1949.jkhydoc.utils.ScreenUtil;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.List;

public class ChooseTechnicalTitleDialog extends Dialog {

    private LayoutInflater mInflater;
    private Context mContext;
    ChooseTitleCallBack mCallBack;

    String mToken;
    /**
     * Rows shown by the list. The adapter is given this same list object, and it is cleared and
     * refilled on each successful reply.
     */
    private ArrayList<TechnicalTitleBean> mDatas = new ArrayList<>();
    JsonRequestProxy rq_titles;

    private DataParser mDataParser = DataParserFactory.getDataParser();

    public ChooseTechnicalTitleDialog(Context context, int themeResId, String token) {
        super(context, themeResId);
        mContext = context;
        this.mToken = token;
        mInflater = LayoutInflater.from(mContext);
        // initRQs must run first, because rqTechnicalTitles posts through rq_titles, which stays
        // null until initRQs assigns it.
        initRQs();
        rqTechnicalTitles();
    }
    private void rqTechnicalTitles() {
        // The progress dialog opened here is closed by the response listener, in onResult or in
        // onResponseError.
        DialogFactory.showProgressDialog(mContext);
        rq_titles.post(mDataParser.toDataStr(SysDictParamCreator.createQueryDeptParams()));
    }
    private void initRQs () {
        rq_titles = new JsonRequestProxy(SysDictUrl.getClinicalPics());
        rq_titles.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResult(String response) {
                // Reads response.result. Any value other than success skips building the list, so
                // no content view is set, though the progress dialog is still hidden below.
                String result = mDataParser.getValue(response, "result", String.class);
                if ("success".equals(result)) {
                    String data = mDataParser.getValue(response, "data", String.class);
                    // The titles arrive as a string in data.technical_title and are parsed as
                    // Department objects, of which only the label is kept.
                    String technical_title = mDataParser.getValue(data, "technical_title", String.class);
                    List<Department> departments = mDataParser.parseList(technical_title, Department.class);
                    // Clearing first means a later successful reply replaces the rows instead of
                    // appending to them.
                    mDatas.clear();
                    for (int i = 0; i < departments.size(); i++) {
                        TechnicalTitleBean bean = new TechnicalTitleBean();
                        bean.technicalTitleName = departments.get(i).getLabel();
                        mDatas.add(bean);
                    }
                    // The view is built and sized only here, after mDatas has been filled.
                    initView();
                }
                DialogFactory.hideProgressDialog(mContext);
            }

            @Override
            public void onResponseError(String erroMessage) {
                DialogFactory.hideProgressDialog(mContext);
                ToastFactory.showToast(mContext, erroMessage,"请求失败!");
            }

            @Override
            public void onResponseLocal(String content) {

            }
        });
    }
    private void initView(){
        mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.dialog_choose_doctor_technicaltitle, null);

        initViews(view);

        // Width matches the parent and height wraps here, but the window attributes set below fix
        // the final size.
        setContentView(view, new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        //设置宽高
        Window dialogWindow = getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        DisplayMetrics dm = ScreenUtil.getScreenMetrics(m);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值

        // Both sizes are fractions of the screen. On a 1080 x 1920 screen the dialog is 864 px
        // wide and 1344 px high.
        p.height = (int) (dm.heightPixels * 0.7);   //高度设置为屏幕的0.7
        p.width = (int) (dm.widthPixels * 0.8);    //宽度设置为屏幕的0.8
        getWindow().setAttributes(p);
    }
    private void initViews(View view) {
        ListView lv_catogory = (ListView) view.findViewById(R.id.lv_catogory);
        SingleTextAdapter mSingleTextAdapter = new SingleTextAdapter(mDatas, mContext);
        lv_catogory.setAdapter(mSingleTextAdapter);
    }
    public void setCallBack(ChooseTitleCallBack callback) {
        this.mCallBack = callback;
    }

    // 职称列表适配器
    public class SingleTextAdapter extends BaseAdapter {

        private ArrayList<TechnicalTitleBean> mDatas;
        LayoutInflater mLayoutInflater;

        public SingleTextAdapter(ArrayList<TechnicalTitleBean> datas, Context context) {
            this.mDatas = datas;
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public TechnicalTitleBean getItem(int i) {
            return mDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder mViewHolder;
            if(convertView == null){
                convertView = mLayoutInflater.inflate(R.layout.single_textview, null);
                mViewHolder = new ViewHolder();
                mViewHolder.initViews(convertView);
                convertView.setTag(mViewHolder);
            }else{
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            // The listener is set on every bind, not only when the row is inflated. A recycled row
            // therefore reports its current position, not the position it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no callback set, a tap does nothing and the dialog stays open.
                    if(null != mCallBack){
                        mCallBack.choose(getItem(position));
                        dismiss();
                    }
                }
            });

            mViewHolder.textView.setText(getItem(position).technicalTitleName);

            return convertView;
        }

        private class ViewHolder{
            public TextView textView;

            public void initViews(View view){
                textView = (TextView) view.findViewById(R.id.textView);
            }
        }
    }

    /**
     * Holds one row's display text, copied from a Department label.
     */
    public static class TechnicalTitleBean {
        public String technicalTitleName;
    }

    public interface ChooseTitleCallBack {
        void choose(TechnicalTitleBean technicalTitle);
    }

}
