/*
 * Shows one AlertDialog as a bottom sheet whose content is an inflated layout with a message text
 * and optional cancel and confirm buttons. A caller builds it with the message constructor, sets
 * the buttons and text through the setters (several return this so they can be chained), and then
 * calls show. show displays the dialog, sizes its window to full width and a fixed resource
 * height, pins it to the bottom, and only then sets the inflated layout as the window content. The
 * protected fields are shared with the subclasses, which replace the dialog and inflate their own
 * layout after calling the one-argument constructor.
 */
package alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welnerel.commonlibrary.R;
import com.welnerel.utils.LogMi;
import com.common.StringUtils;

public class BottomDialog {
	private static final String TAG = "BottomDialog";
	protected AlertDialog.Builder tipBuilder = null;
	protected AlertDialog tipDialog = null;
	protected View rootLayout;
	protected TextView messageTxt;
	protected String messageInfo;
	protected Context context;

	/**
	 * Creates the dialog but inflates no layout, so rootLayout and messageTxt stay null until a
	 * subclass assigns them; every method that touches them depends on that.
	 */
	public BottomDialog(Context context) {
		tipBuilder = new AlertDialog.Builder(context);
		tipDialog = tipBuilder.create();
		this.context = context;
	}

	public BottomDialog(Context context, String message) {
		this.context = context;
		tipBuilder = new AlertDialog.Builder(context);
		tipDialog = tipBuilder.create();
		messageInfo = message;
		LayoutInflater inflaterDl = LayoutInflater.from(context);
		// Inflated without a parent; the view is attached to the dialog window only later, when
		// show calls setContentView.
		rootLayout = inflaterDl.inflate(R.layout.bottm_dialog, null);
		// The cancel button starts hidden and appears only when setCancelBtn is called.
		rootLayout.findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
		messageTxt = (TextView) rootLayout.findViewById(R.id.message);
		messageTxt.setText(message);
	}

	public void setCanceledOnTouchOutside(boolean cancel){
		if (tipDialog != null) {
			tipDialog.setCanceledOnTouchOutside(cancel);
		}
	}

	public void setBackground(Drawable background){
		rootLayout.setBackground(background);
	}
	public void setBackgroundResource(int resid){
		rootLayout.setBackgroundResource(resid);
	}

	public BottomDialog setMessage1(String msg) {
		messageTxt.setText(msg);
		return this;
	}

	/**
	 * Makes the cancel button visible and replaces its label only when StringUtils.hasText accepts
	 * the text. A supplied listener replaces the default handler and so does not close the dialog
	 * itself, unlike setConfirmBtn. With a null listener, a click only dismisses.
	 */
	public BottomDialog setCancelBtn(String text, final View.OnClickListener cancelListener) {
		Button button = (Button) rootLayout.findViewById(R.id.dialog_cancel);
		button.setVisibility(View.VISIBLE);
		if(StringUtils.hasText(text)) {
			button.setText(text);
		}
		if (cancelListener != null) {
			LogMi.i(TAG, "showMessageDialg use cancelBtn listener");
			button.setOnClickListener(cancelListener);
		} else {
			LogMi.i(TAG, "showMessageDialg use cancelBtn no listener");
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tipDialog.dismiss();
				}
			});
		}
		return this;
	}

	/**
	 * The callback fires when the dialog is cancelled, for example by the back key, but not when a
	 * button calls dismiss.
	 */
	public void setCancelCallback(DialogInterface.OnCancelListener cancelCallback){
		tipDialog.setOnCancelListener(cancelCallback);
	}
	/**
	 * Runs the caller's listener first and then dismisses, so the listener can still read the
	 * dialog's views before it closes. With a null listener, a click only dismisses.
	 */
	public BottomDialog setConfirmBtn(String text, final View.OnClickListener confirmListener) {
		Button button = (Button) rootLayout.findViewById(R.id.dialog_ok);
		button.setVisibility(View.VISIBLE);
		if(StringUtils.hasText(text)) {
			button.setText(text);
		}
		if (confirmListener != null) {
			LogMi.i(TAG, "showMessageDialg use confirmBtn listener");
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					confirmListener.onClick(view);
					tipDialog.dismiss();
				}
			});
		} else {
			LogMi.i(TAG, "showMessageDialg use confirmBtn no listener");
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tipDialog.dismiss();
				}
			});		}
		return this;
	}

	/**
	 * Same as the two-argument form, except needHideWhieClick decides whether a click also
	 * dismisses. With false and a null listener, the button does nothing when clicked.
	 */
	public BottomDialog setConfirmBtn(String text, final View.OnClickListener confirmListener,final boolean needHideWhieClick) {
		Button button = (Button) rootLayout.findViewById(R.id.dialog_ok);
		button.setVisibility(View.VISIBLE);
		if(StringUtils.hasText(text)) {
			button.setText(text);
		}
		if (confirmListener != null) {
			LogMi.i(TAG, "showMessageDialg use confirmBtn listener");
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					confirmListener.onClick(view);
					if(needHideWhieClick){
						tipDialog.dismiss();
					}
				}
			});
		} else {
			LogMi.i(TAG, "showMessageDialg use confirmBtn no listener");
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(needHideWhieClick){
						tipDialog.dismiss();
					}
				}
			});		}
		return this;
	}

	/**
	 * 实际大小
	 */
	public void showRealSize(){
		// Puts the message into AlertDialog's own message area instead of rootLayout, and sizes
		// the window to wrap its content and centres it. rootLayout is not set as the content
		// here.
		tipDialog.setMessage(messageTxt.getText());
		tipDialog.setCanceledOnTouchOutside(false);
		tipDialog.show();

		Window window = tipDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		window.setGravity(Gravity.CENTER);
	}

	public void show() {
		// The window is adjusted after show, because show installs AlertDialog's default layout
		// and the setContentView call below has to come after it to replace that layout.
		tipDialog.show();
		tipDialog.setCanceledOnTouchOutside(false);

		Window window = tipDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	    // getDimensionPixelOffset truncates the dimension to whole pixels, so a dimension that
	    // resolves to 200.7 px gives a height of 200.
	    lp.height = tipDialog.getContext().getResources().getDimensionPixelOffset(R.dimen.bottom_dialog_height);
		window.setAttributes(lp);

		window.setGravity(Gravity.BOTTOM);
        window.setContentView(rootLayout);
	}
	
	/**
	 * hide keeps the dialog so a later show can display it again, while dismiss removes it.
	 */
	public void  hide() {
		tipDialog.hide();
	}
	
	public void dismiss() {
		tipDialog.dismiss();
	}
	
	public void setDialogsetCancelable(boolean cancelble) {
		tipDialog.setCancelable(cancelble);
	}

	public boolean isShow() {
        return tipDialog.isShowing();
    }

    /**
     * 设置内部文字的格式
     * 
     * @param gravity
     */
    public void setMessageTxtGravity(int gravity) {
    	messageTxt.setGravity(gravity);
    }

    /**
     * 这是内部文字的颜色
     * 
     * @param messageTxtColor
     */
    public void setMessageTxtColor(int messageTxtColor) {
    	messageTxt.setTextColor(messageTxtColor);
    }
    /**
     * 这是内部文字大小
     */
    public void setMessageTxtSize(int size) {
    	messageTxt.setTextSize(size);
    }
}
