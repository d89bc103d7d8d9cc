/*
 * Shows one message in its own layout. setMessage stores the text so it can be called before the
 * view exists, and onCreate applies the stored text once the layout is inflated. The nested
 * Builder resolves a string resource and hands it to a new dialog.
 */
package alert;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.welnerel.commonlibrary.R;

/**
 * 进度提示框：布局 huz_alert_dialog，显示一条提示信息
 */
public class HuzAlertDialog extends AlertDialog {
	private CharSequence message;
	private TextView messageView;

	/**
	 * Protected, so code outside this package and its subclasses gets instances through
	 * Builder.create.
	 */
	protected HuzAlertDialog(Context context) {
		super(context, R.style.My_Theme_Dialog_Alert);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huz_alert_dialog);
		messageView = (TextView) findViewById(R.id.message);
		messageView.setText(message);
	}

	@Override
	public void setMessage(CharSequence message) {
		this.message = message;
		// messageView stays null until onCreate runs, and onCreate then applies the text stored
		// here.
		if (messageView != null) {
			messageView.setText(message);
		}
	}

	public static class Builder {
		private final Context context;
		private CharSequence message;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(int messageId) {
			this.message = context.getText(messageId);
			return this;
		}

		public HuzAlertDialog create() {
			HuzAlertDialog dialog = new HuzAlertDialog(context);
			dialog.setMessage(message);
			return dialog;
		}
	}
}
