// Stand-in for afzkl.development.colorpickerview.dialog.ColorPickerDialog of the ColorPickerView
// library (not served): an AlertDialog with a colour preview and alpha, red, green and blue
// SeekBars. setAlphaSliderVisible(boolean) shows or hides the alpha slider.
package afzkl.development.colorpickerview.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Plain 0–255 SeekBars per channel and a 96-pixel-high preview, repainted on every change, stand
 * in for the library's colour picker view.
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {

	private final View preview;
	private final SeekBar alpha;
	private final SeekBar red;
	private final SeekBar green;
	private final SeekBar blue;

	public ColorPickerDialog(Context context, int initialColor) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		preview = new View(context);
		layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 96));
		alpha = addSeekBar(layout, Color.alpha(initialColor));
		red = addSeekBar(layout, Color.red(initialColor));
		green = addSeekBar(layout, Color.green(initialColor));
		blue = addSeekBar(layout, Color.blue(initialColor));
		alpha.setVisibility(View.GONE);
		preview.setBackgroundColor(getColor());
		setView(layout);
	}

	private SeekBar addSeekBar(LinearLayout layout, int value) {
		SeekBar seekBar = new SeekBar(getContext());
		seekBar.setMax(255);
		seekBar.setProgress(value);
		seekBar.setOnSeekBarChangeListener(this);
		layout.addView(seekBar);
		return seekBar;
	}

	/** Shows (true) or hides the alpha slider. */
	public void setAlphaSliderVisible(boolean alphaSliderVisible) {
		alpha.setVisibility(alphaSliderVisible ? View.VISIBLE : View.GONE);
	}

	public int getColor() {
		return Color.argb(alpha.getProgress(), red.getProgress(), green.getProgress(), blue.getProgress());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		preview.setBackgroundColor(getColor());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
