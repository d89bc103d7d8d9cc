/*
 * Bottom-sheet dialog with a message and a SeekBar, built on BottomDialog's shared fields and
 * button setters. The constructor inflates the seekbar layout, and the accessor methods pass
 * progress, maximum and change listener straight through to the SeekBar. show sizes the window to
 * full width and the bottom_dialog_height dimension, pins it to the bottom, and sets rootLayout as
 * its content.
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.welnerel.commonlibrary.R;

public class BottomSeekbarDialog extends BottomDialog {
    private static final String TAG = "BottomSeekbarDialog";
    private final SeekBar msgSeekbar;

    public BottomSeekbarDialog(Context context, String message) {
        super(context);
        tipBuilder = new AlertDialog.Builder(context);
        tipDialog = tipBuilder.create();
        LayoutInflater inflaterDl = LayoutInflater.from(context);
        rootLayout = inflaterDl.inflate(R.layout.bottm_seekbar_dialog, null);
        rootLayout.findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
        messageTxt = (TextView) rootLayout.findViewById(R.id.message);
        msgSeekbar = (SeekBar) rootLayout.findViewById(R.id.seekbar_msg);
        messageTxt.setText(message);
    }

    @Override
    public void show() {
        // Unlike the other bottom dialogs, this show does not call
        // setCanceledOnTouchOutside(false), so whether an outside touch cancels depends on the
        // dialog's current setting, which setCanceledOnTouchOutside can change.
        tipDialog.show();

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

    public int getSeekbarProgress() {
        return msgSeekbar.getProgress();
    }

    /**
     * SeekBar clamps progress to the range 0 to max, so set the maximum first. With max 100,
     * passing 150 gives a progress of 100.
     */
    public void setSeekbarProgress(int progress) {
        msgSeekbar.setProgress(progress);
    }

    public void setSeekBarMax(int max) {
        msgSeekbar.setMax(max);
    }

    /**
     * The listener also receives changes made through setSeekbarProgress, with fromUser false.
     */
    public void setSeekbarCallback(SeekBar.OnSeekBarChangeListener listener) {
        msgSeekbar.setOnSeekBarChangeListener(listener);
    }
}
