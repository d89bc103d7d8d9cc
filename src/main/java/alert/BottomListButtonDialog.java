/*
 * Bottom-sheet menu of up to five caller-labelled buttons plus a cancel button that closes it. The
 * constructor inflates the list layout into the shared rootLayout and wires the cancel button.
 * Each showButton call reveals one slot. show then sizes and pins the window and sets rootLayout
 * as its content.
 */
package alert;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import com.welnerel.commonlibrary.R;

public class BottomListButtonDialog extends BottomDialog {
	private static final String TAG = "BottomInputDialog";

	public BottomListButtonDialog(Context context) {
		super(context);
		tipBuilder = new AlertDialog.Builder(context);
		tipDialog = tipBuilder.create();
		LayoutInflater inflaterDl = LayoutInflater.from(context);
		rootLayout = inflaterDl.inflate(R.layout.bottm_list_btn_dialog, null);
		// The cancel button calls the dismiss method of this object, which closes the shared
		// tipDialog.
		rootLayout.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Maps whichBtn values 0 to 4 onto btn1 to btn5; for example, 2 reveals btn3. Any other index
	 * leaves button null, and the call does nothing. The listener is set unchanged, so it does not
	 * dismiss the dialog; the caller has to call dismiss.
	 */
	public void showButton(int whichBtn, String btnStr, View.OnClickListener listener) {
		Button button = null;
		switch (whichBtn) {
			case 0:
				button = (Button) rootLayout.findViewById(R.id.btn1);
				break;
			case 1:
				button = (Button) rootLayout.findViewById(R.id.btn2);
				break;
			case 2:
				button = (Button) rootLayout.findViewById(R.id.btn3);
				break;
			case 3:
				button = (Button) rootLayout.findViewById(R.id.btn4);
				break;
			case 4:
				button = (Button) rootLayout.findViewById(R.id.btn5);
				break;
			default:
				break;
		}

		if (button != null) {
			button.setVisibility(View.VISIBLE);
			button.setText(btnStr);
			button.setOnClickListener(listener);
		}
	}

	@Override
	public void show() {
		tipDialog.show();
		tipDialog.setCanceledOnTouchOutside(false);

		// Clearing FLAG_ALT_FOCUSABLE_IM after show lets the window receive soft keyboard input.
		tipDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Window window = tipDialog.getWindow();
		LayoutParams lp = window.getAttributes();

		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = tipDialog.getContext().getResources().getDimensionPixelOffset(R.dimen.bottom_dialog_height);
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(rootLayout);
	}

}
