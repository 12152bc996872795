/*
 * Builds the dialog in code: a preview strip, then one slider per channel of the colour. Each
 * slider rewrites its own byte of the shared color field and repaints the preview. Only the OK
 * button passes that field to the listener; cancel closes without calling it.
 */
package chang.pin.jie.view;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Mixes a colour from red, green and blue (and opacity, when asked) sliders over a preview; OK hands it
 * to the listener.
 */
public class ColorPickerDialog extends DialogFragment {

    public interface OnColorListener {
        void onColor(int color);
    }

    private final boolean showAlpha;
    private int color = Color.BLACK;
    private OnColorListener listener;

    public ColorPickerDialog(boolean showAlpha) {
        this.showAlpha = showAlpha;
    }

    public ColorPickerDialog setColor(int color) {
        this.color = color;
        return this;
    }

    public ColorPickerDialog setOnColorListener(OnColorListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        View preview = new TextView(requireContext());
        preview.setBackgroundColor(color);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
        // These are the channel offsets in an ARGB int: 24 alpha, 16 red, 8 green, 0 blue. Without
        // the alpha slider, the starting colour's alpha stays as it was.
        int[] shifts = showAlpha ? new int[]{24, 16, 8, 0} : new int[]{16, 8, 0};
        for (int shift : shifts) {
            SeekBar bar = new SeekBar(requireContext());
            bar.setMax(255);
            // Starts at that channel's byte: 0xFF336699 at shift 8 gives 0x66 = 102. The progress
            // is set before the listener is attached, so it does not rewrite the colour.
            bar.setProgress((color >>> shift) & 0xFF);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Clears the channel's byte and puts the new value in. At shift 8, progress
                    // 0x80 turns 0xFF336699 into 0xFF338099.
                    color = (color & ~(0xFF << shift)) | (progress << shift);
                    preview.setBackgroundColor(color);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(bar);
        }
        return new AlertDialog.Builder(requireContext()).setView(layout)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (listener != null) listener.onColor(color);
                })
                .setNegativeButton("取消", null)
                .create();
    }
}
