/*
 * Static helpers that show one-time bottom dialogs and return no handle to them, so the only ways
 * to close one are the buttons or cancelling. showMessageDialg builds the dialog inline, using the
 * same layout and window steps as BottomDialog.show. The two simple variants delegate to
 * BottomDialog, and the private helpers install buttons whose only action is to dismiss.
 */
package alert;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnerel.commonlibrary.R;
import com.welnerel.utils.LogMi;

public class CDialogHelper {
	private static final String TAG = "DialogHelper";

	/**
	 * A supplied confirm listener is attached unchanged: it does not make the button visible and
	 * does not dismiss, so the layout decides whether the button shows. A supplied cancel listener
	 * makes its button visible, but it also does not dismiss. A null listener gets a visible
	 * button that only dismisses, so with both listeners null both buttons appear.
	 */
	public static void showMessageDialg(Context context, String title,
			String msg, final View.OnClickListener confirmListener,
			final View.OnClickListener cancelListener) {
		LayoutInflater inflaterDl = LayoutInflater.from(context);
		RelativeLayout rootLayout = (RelativeLayout) inflaterDl.inflate(
				R.layout.bottm_dialog, null);
		rootLayout.findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
		((TextView) rootLayout.findViewById(R.id.message)).setText(msg);

		AlertDialog.Builder tipBuilder = new AlertDialog.Builder(context);
		final AlertDialog tipDialog = tipBuilder.create();
		tipDialog.setCanceledOnTouchOutside(false);
		if (confirmListener != null) {
			LogMi.i(TAG, "showMessageDialg use confirmBtn listener");
			rootLayout.findViewById(R.id.dialog_ok).setOnClickListener(
					confirmListener);
		} else {
			LogMi.i(TAG, "showMessageDialg use confirmBtn ono listener");
			showConfirmBtn(tipDialog, rootLayout);
		}

		if (cancelListener != null) {
			LogMi.i(TAG, "showMessageDialg use cancelBtn listener");
			rootLayout.findViewById(R.id.dialog_cancel).setVisibility(View.VISIBLE);
			rootLayout.findViewById(R.id.dialog_cancel).setOnClickListener(
					cancelListener);
		} else {
			LogMi.i(TAG, "showMessageDialg use cancelBtn no listener");
			showCancelBtn(tipDialog, rootLayout);
		}
		// show runs before setContentView so that rootLayout replaces AlertDialog's default
		// content.
		tipDialog.show();
		Window window = tipDialog.getWindow();
		LayoutParams lp = window.getAttributes();

		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = context.getResources().getDimensionPixelOffset(
				R.dimen.bottom_dialog_height);
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(rootLayout);
	}

	public static void showSimpleMessageDialg(Context context, String title,
			String msg) {
		// Shows one confirm button; with a null listener, a click only dismisses.
		new BottomDialog(context, msg).setConfirmBtn("", null).show();
	}

	public static void showSimpleMessageDialgNoButton(Context context,
			String title, String msg) {

		// No buttons are shown, and show disables closing by an outside touch, so this dialog
		// closes only when it is cancelled, for example with the back key.
		final BottomDialog bottomDialog = new BottomDialog(context, msg);
		bottomDialog.show();
	}

	private static void showConfirmBtn(final AlertDialog tipDialog,
			View rootLayout) {
		Button button = (Button) rootLayout.findViewById(R.id.dialog_ok);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipDialog.dismiss();
			}
		});
	}

	private static void showCancelBtn(final AlertDialog tipDialog,
			View rootLayout) {
		Button button = (Button) rootLayout.findViewById(R.id.dialog_cancel);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipDialog.dismiss();
			}
		});
	}
}
