/*
 * Connects DoctorFriendDetailsActivity to its layout. The constructor looks up each required view
 * by id in source, stores it in the matching target field, and routes clicks on the add, message
 * and video buttons to target.onViewClicked. The three button views are also kept here so unbind
 * can detach their listeners. unbind then nulls every target field and the target itself, so a
 * second call throws.
 */
package com.hk1949.jkhydoc.module.docfriend.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class DoctorFriendDetailsActivity_ViewBinding<T extends DoctorFriendDetailsActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the add-friend button so unbind can remove its listener after the target's own field has
   * been cleared.
   */
  private View view2131755518;

  private View view2131755520;

  private View view2131755521;

  public DoctorFriendDetailsActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // A required lookup fails at bind time if the id is absent from the layout or the view is not
    // of the requested class, so layout changes surface immediately rather than as later nulls.
    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    target.ivDocorIcon = finder.findRequiredViewAsType(source, R.id.iv_docor_icon, "field 'ivDocorIcon'", ImageView.class);
    target.ivAuthentication = finder.findRequiredViewAsType(source, R.id.iv_Authentication, "field 'ivAuthentication'", ImageView.class);
    target.tvDocHospital = finder.findRequiredViewAsType(source, R.id.tv_doc_hospital, "field 'tvDocHospital'", TextView.class);
    target.tvDocKeshi = finder.findRequiredViewAsType(source, R.id.tv_doc_keshi, "field 'tvDocKeshi'", TextView.class);
    target.tvDocZhicheng = finder.findRequiredViewAsType(source, R.id.tv_doc_zhicheng, "field 'tvDocZhicheng'", TextView.class);
    target.tvDocSchool = finder.findRequiredViewAsType(source, R.id.tv_doc_school, "field 'tvDocSchool'", TextView.class);
    View view;
    // The button is found as a plain View first because the same object also receives the click
    // listener, then cast for the typed field.
    view = finder.findRequiredView(source, R.id.btn_add_doctor_friend, "field 'btnAddDoctorFriend' and method 'onViewClicked'");
    target.btnAddDoctorFriend = finder.castView(view, R.id.btn_add_doctor_friend, "field 'btnAddDoctorFriend'", Button.class);
    view2131755518 = view;
    // The debouncing listener drops further clicks until the current one has been handled, which
    // limits rapid repeats of the add-friend PUT.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_send_msg, "field 'btnSendMsg' and method 'onViewClicked'");
    target.btnSendMsg = finder.castView(view, R.id.btn_send_msg, "field 'btnSendMsg'", Button.class);
    view2131755520 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_send_vedio, "field 'btnSendVedio' and method 'onViewClicked'");
    target.btnSendVedio = finder.castView(view, R.id.btn_send_vedio, "field 'btnSendVedio'", Button.class);
    view2131755521 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvRenzheng = finder.findRequiredViewAsType(source, R.id.tv_renzheng, "field 'tvRenzheng'", TextView.class);
    target.laySendMsg = finder.findRequiredViewAsType(source, R.id.lay_send_msg, "field 'laySendMsg'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind: after the first, target is null and the call throws instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctTitle = null;
    target.ivDocorIcon = null;
    target.ivAuthentication = null;
    target.tvDocHospital = null;
    target.tvDocKeshi = null;
    target.tvDocZhicheng = null;
    target.tvDocSchool = null;
    target.btnAddDoctorFriend = null;
    target.btnSendMsg = null;
    target.btnSendVedio = null;
    target.tvRenzheng = null;
    target.laySendMsg = null;

    // Listeners are cleared through the stored views, not through target fields, because those
    // fields were nulled just above.
    view2131755518.setOnClickListener(null);
    view2131755518 = null;
    view2131755520.setOnClickListener(null);
    view2131755520 = null;
    view2131755521.setOnClickListener(null);
    view2131755521 = null;

    this.target = null;
  }
}
