/*
 * Attaches a ShopQrCodeOpActivity's views, looked up in the given source view, to its fields.
 * Clicks on the download and share buttons both go to the activity's single onViewClicked handler.
 * unbind undoes this by clearing the fields and listeners. Binding happens once, in the
 * constructor, and unbind may run only once after it.
 */
package com.mirolio.ncmerchant;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnerel.commonlibrary.views.TopBar;

public class ShopQrCodeOpActivity_ViewBinding<T extends ShopQrCodeOpActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the download button so unbind can remove its listener after the target's fields are
   * nulled.
   */
  private View viewQrcodeDownBt;

  private View viewQrcodeShareBt;

  public ShopQrCodeOpActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mainTopbar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mainTopbar'", TopBar.class);
    target.qrImageV = Utils.findRequiredViewAsType(source, R.id.qr_imageV, "field 'qrImageV'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.qrcode_down_bt, "field 'qrcodeDownBt' and method 'onViewClicked'");
    target.qrcodeDownBt = Utils.castView(view, R.id.qrcode_down_bt, "field 'qrcodeDownBt'", TextView.class);
    viewQrcodeDownBt = view;
    // Butterknife's debouncing listener ignores a second click that arrives before it re-enables
    // itself, so a fast double tap starts one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qrcode_share_bt, "field 'qrcodeShareBt' and method 'onViewClicked'");
    target.qrcodeShareBt = Utils.castView(view, R.id.qrcode_share_bt, "field 'qrcodeShareBt'", TextView.class);
    viewQrcodeShareBt = view;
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
    // target is nulled at the end of unbind, so a second call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mainTopbar = null;
    target.qrImageV = null;
    target.qrcodeDownBt = null;
    target.qrcodeShareBt = null;

    // Removing the listeners stops the buttons from keeping the activity reachable through the
    // anonymous classes.
    viewQrcodeDownBt.setOnClickListener(null);
    viewQrcodeDownBt = null;
    viewQrcodeShareBt.setOnClickListener(null);
    viewQrcodeShareBt = null;

    this.target = null;
  }
}
