/*
 * Bottom-sheet dialog with a title and two labelled input areas, built on BottomDialog's shared
 * fields and button setters. The constructor inflates its own layout and looks up each area's
 * label and EditText inside that area's container. setAreaInput1 and setAreaInput2 make an area
 * visible and fill it. show sizes and pins the window like the other bottom dialogs and enables
 * the soft keyboard. dismiss hides the keyboard before closing.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welnerel.commonlibrary.R;

public class BottomInputMoreDialog extends BottomDialog {
	private static final String TAG = "BottomInputDialog";
	private View area1;
	private EditText area1Input;
	private TextView area1label;
	private View area2;
	private EditText area2Input;
	private TextView area2label;

	/**
	 * The title goes into the shared messageTxt view, so the inherited setMessage1 and
	 * setMessageTxt* setters also act on it.
	 */
	public BottomInputMoreDialog(Context context, String title) {
		super(context);
		tipBuilder = new AlertDialog.Builder(context);
		tipDialog = tipBuilder.create();
		LayoutInflater inflaterDl = LayoutInflater.from(context);
		rootLayout = inflaterDl.inflate(R.layout.bottm_input_more_dialog, null);
		rootLayout.findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
		messageTxt = (TextView) rootLayout.findViewById(R.id.message);
		messageTxt.setText(title);
        area1 = rootLayout.findViewById(R.id.inputArae1);
        area1label = (TextView) area1.findViewById(R.id.label1);
        area1Input = (EditText) area1.findViewById(R.id.input_msg1);

        area2 = rootLayout.findViewById(R.id.inputArae2);
        area2label = (TextView) area2.findViewById(R.id.label2);
        area2Input = (EditText) area2.findViewById(R.id.input_msg2);
	}

    public void setTitle(String title) {
        messageTxt.setText(title);
    }

    /**
     * Shows area one and sets its label and hint. inputType is applied only when it is greater
     * than 0, so passing 0 keeps the layout's input type, while InputType.TYPE_CLASS_NUMBER (2)
     * switches the field to digits.
     */
    public void setAreaInput1(String label, String hint, int inputType) {
        area1.setVisibility(View.VISIBLE);
        area1label.setText(label);
        area1Input.setHint(hint);
        if (inputType > 0) {
            area1Input.setInputType(inputType);
        }
    }
    /**
     * Takes a View visibility constant. Area two has no matching setter and can only be made
     * visible through setAreaInput2.
     */
    public void setAreaInput1Visibility(int area1Visibility) {
        area1.setVisibility(area1Visibility);
    }
    public void setAreaInput2(String label, String hint, int inputType) {
        area2.setVisibility(View.VISIBLE);
        area2label.setText(label);
        area2Input.setHint(hint);
        if (inputType > 0) {
            area2Input.setInputType(inputType);
        }
    }

	@Override
	public void show() {
		tipDialog.show();
		tipDialog.setCanceledOnTouchOutside(false);

		// Clearing FLAG_ALT_FOCUSABLE_IM after show lets either EditText open the soft keyboard.
		tipDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Window window = tipDialog.getWindow();
		LayoutParams lp = window.getAttributes();

		lp.width = LayoutParams.MATCH_PARENT;
		// Uses the bottom_dialog_height1 dimension rather than the bottom_dialog_height used by
		// the other bottom dialogs.
		lp.height = tipDialog.getContext().getResources().getDimensionPixelOffset(R.dimen.bottom_dialog_height1);
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(rootLayout);
	}


	@Override
	public void dismiss() {
		// The token of area1Input is enough for both fields, because both EditTexts sit in the
		// same rootLayout window. Failures are printed and dismiss still runs.
		try {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(area1Input.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.dismiss();
	}

	public String getInputMsg1() {
		return area1Input.getText().toString();
	}
	public String getInputMsg2() {
		return area2Input.getText().toString();
	}

	/**
	 * Returns the second EditText itself, so callers can attach watchers to it or request focus on
	 * it.
	 */
	public EditText getInput2() {
		return area2Input;
	}
}
