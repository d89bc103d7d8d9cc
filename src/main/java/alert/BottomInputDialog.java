/*
 * Bottom-sheet dialog with a message and a single text field, reusing BottomDialog's button
 * setters on its own layout. After the parent's one-argument constructor, it creates a new dialog
 * and inflates the input layout into the shared fields, so every inherited setter works on this
 * layout. show follows the parent's steps but also lets the window take the soft keyboard, and
 * dismiss hides the keyboard before closing.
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

public class BottomInputDialog extends BottomDialog {
    private static final String TAG = "BottomInputDialog";
    private final EditText messageInputTxt;

    public BottomInputDialog(Context context, String message) {
        // The dialog the parent constructor created is replaced by the one created on the next
        // lines.
        super(context);
        tipBuilder = new AlertDialog.Builder(context);
        tipDialog = tipBuilder.create();
        LayoutInflater inflaterDl = LayoutInflater.from(context);
        rootLayout = inflaterDl.inflate(R.layout.bottm_input_dialog, null);
        rootLayout.findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
        messageTxt = (TextView) rootLayout.findViewById(R.id.message);
        messageInputTxt = (EditText) rootLayout.findViewById(R.id.input_msg);
        messageTxt.setText(message);
    }

    @Override
    public void show() {
        tipDialog.show();
        tipDialog.setCanceledOnTouchOutside(false);

        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its own layout has no editable views.
        // Clearing it after show lets the EditText in rootLayout bring up the soft keyboard.
        tipDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = tipDialog.getWindow();
        LayoutParams lp = window.getAttributes();

        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = tipDialog.getContext().getResources()
                .getDimensionPixelOffset(R.dimen.bottom_dialog_height);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(rootLayout);
    }

    public String getInputMsg() {
        // Returns the field's current text as a String; an empty field gives an empty string.
        return messageInputTxt.getText().toString();
    }
    /**
     * 设置输入框是否可点击
     */
    public void setInputTxtEnable(boolean b) {
    	messageInputTxt.setEnabled(b);
    }

    /**
     * 设置数据
     */
    public void setInputTxt(String txt) {
    	messageInputTxt.setText(txt);
    }
    public void setInputHint(String txt) {
    	messageInputTxt.setHint(txt);
    }
    @Override
    public void dismiss() {
        // Hides the keyboard using the input field's window token. Any exception is only printed,
        // so the dismiss below still runs.
        try {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(messageInputTxt.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.dismiss();
    }
}
