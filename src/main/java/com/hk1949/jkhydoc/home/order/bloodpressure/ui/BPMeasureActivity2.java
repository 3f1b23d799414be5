/*
 * Shows the two instruction steps of a blood pressure measurement in one activity, then hands over
 * to BPMeasureActivity3. The "mode" extra picks the step and its layout. The next button in step 1
 * reopens this activity as step 2, and in step 2 it opens BPMeasureActivity3. Each step forwards
 * the patient and the "BTInfo" parcelable, then finishes itself.
 */
package com.hk1949.jkhydoc.home.order.bloodpressure.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class BPMeasureActivity2 extends BaseActivity {


    public static final String KEY_PERSON_BPMAT_INFO = "key_person_bfmat_info";
    /**
     * 1 for the first instruction step, 2 for the second; onCreate overwrites it from the "mode"
     * extra.
     */
    int mode=1;
    private CommonTitle commonTitle;
    private TextView tv_nextBtn;
    private Person person;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        person = (Person) getIntent().getSerializableExtra(KEY_PERSON_BPMAT_INFO);
        Logger.e("0_0","BPMeasureActivity2.......................person"+(person == null ? null : person.getPersonName()));
        // A missing extra counts as step 1, which is how BPMeasureActivity opens this screen.
        mode=getIntent().getIntExtra("mode",1);
        if (mode==1) {
            setContentView(R.layout.activity_bpmeasure1);
        } else {
            setContentView(R.layout.activity_bpmeasure11);
        }
        initView();
        initValue();
        initEvent();
        setVoiceController();
    }

    private void setVoiceController() {
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        tv_nextBtn = (TextView) findViewById(R.id.tv_nextBtn);
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
        tv_nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // Both branches forward the "BTInfo" parcelable unchanged, so a missing extra is
                // passed on as null.
                if (mode == 1) {
                    intent = new Intent(BPMeasureActivity2.this.getActivity(), BPMeasureActivity2.class);
                    intent.putExtra("mode", 2);
                    intent.putExtra("key_person_bfmat_info", person);
                    Parcelable font = getIntent().getParcelableExtra("BTInfo");
                    intent.putExtra("BTInfo", font);
                } else {
                    intent = new Intent(BPMeasureActivity2.this.getActivity(), BPMeasureActivity3.class);
                    // The patient goes under a different key from the one this screen reads.
                    intent.putExtra("key_person_bfmat3_info", person);
                    Parcelable font = getIntent().getParcelableExtra("BTInfo");
                    intent.putExtra("BTInfo", font);
                }
                startActivity(intent);
                // Finishing each step keeps only the newest step on the back stack, so Back skips
                // the earlier instruction steps.
                finish();
            }
        });
    }

    @Override
    protected void initRequest() {

    }

}
