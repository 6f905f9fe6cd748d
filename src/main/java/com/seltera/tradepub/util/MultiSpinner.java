/*
 * Replaces the Spinner's own drop-down with an AlertDialog of checkboxes. The boolean array
 * selected is shared: the dialog shows it, onClick updates it on each tap, and getSelectedItem and
 * showSelection read it. Closing the dialog, by OK or by cancelling, goes through onCancel, which
 * refreshes the shown text and hands the array to the listener. setItems must be called before the
 * spinner is tapped or getSelectedItem runs, since items and selected start null.
 */
package com.seltera.tradepub.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

/**
 * <P>
 * MultiSpinner is a Spinner that lets several items be chosen in a dialog. It shows the chosen
 * items joined by ",", or the default item while none is chosen.
 * </P>
 * 
 */
public class MultiSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener,
		DialogInterface.OnCancelListener {

	private List<String> items;
	private boolean[] selected;
	private String defaultItem;
	private MultiSpinnerListener listener;

	public MultiSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A new array sized to the new list is made here, so every choice is reset to unchecked.
	 */
	public void setItems(List<String> items, String defaultItem, MultiSpinnerListener listener) {
		this.items = items;
		this.defaultItem = defaultItem;
		this.listener = listener;
		selected = new boolean[items.size()];
		showSelection();
	}

	/**
	 * @return the chosen items joined by ",", or "" when none is chosen.
	 */
	@Override
	public String getSelectedItem() {
		// Example: items [A, B, C] with selected [true, false, true] give "A,C".
		StringBuilder chosen = new StringBuilder();
		for (int i = 0; i < selected.length; i++) {
			if (selected[i]) {
				if (chosen.length() > 0)
					chosen.append(',');
				chosen.append(items.get(i));
			}
		}
		return chosen.toString();
	}

	@Override
	public boolean performClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		// The dialog starts from the current selected array, so earlier choices show as checked.
		builder.setMultiChoiceItems(items.toArray(new CharSequence[items.size()]), selected, this);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// OK cancels the dialog instead of dismissing it. That way onCancel, the one place
				// that reports the choice, runs for OK as well as for Back or a tap outside.
				dialog.cancel();
			}
		});
		builder.setOnCancelListener(this);
		builder.show();
		return true;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		selected[which] = isChecked;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		showSelection();
		// The listener receives the live array, not a copy, so later taps change what it holds.
		listener.onItemsSelected(selected);
	}

	private void showSelection() {
		String text = getSelectedItem();
		if (text.length() == 0)
			text = defaultItem == null ? "" : defaultItem;
		// A one-item adapter holding only the summary text makes the closed spinner display it.
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, new String[] { text }));
	}

	public interface MultiSpinnerListener {
		public void onItemsSelected(boolean[] selected);
	}
}
