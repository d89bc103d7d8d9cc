/*
 * Wires views from source into the target's fields and click handlers in the constructor and
 * undoes all of it in unbind. Each lookup throws if the id is missing or the view has the wrong
 * type, with the quoted description in the message, so a layout change fails at bind time.
 */
package com.mirolio.ncmerchant.views.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirolio.ncmerchant.R;

/**
 * Binds InputDialog's input and confirm button, and sends the close area and the confirm button
 * to onViewClicked. Call unbind exactly once when the views are released.
 */
public class InputDialog_ViewBinding<T extends InputDialog> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the close listener, since the close view has no field on the
   * target.
   */
  private View viewClose;

  private View viewConfirm;

  public InputDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etInputCode = Utils.findRequiredViewAsType(source, R.id.et_input_code, "field 'etInputCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    viewConfirm = view;
    // Debouncing listeners let one click of a burst through, so a double tap calls onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_close, "method 'onViewClicked'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etInputCode = null;
    target.btnConfirm = null;

    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewClose.setOnClickListener(null);
    viewClose = null;

    this.target = null;
  }
}
