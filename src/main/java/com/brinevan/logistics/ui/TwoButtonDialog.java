/*
 * Builds a styled dialog with a title, a message and up to two buttons. Builder collects the texts
 * and listeners through chained setters, and create() inflates the layout, fills it and wires each
 * button through bind(). A button whose text was never set is hidden, and an empty title hides the
 * title row along with its divider. A click only forwards to the listener, passing the dialog and
 * BUTTON_POSITIVE or BUTTON_NEGATIVE; nothing here dismisses the dialog, so each listener must
 * close it itself.
 */
package com.brinevan.logistics.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinevan.logistics.activity.R;

/**
 * 
 * 两个按钮的提示框,按钮的监听自己关闭提示框
 * 
 */
public class TwoButtonDialog extends Dialog {

	public TwoButtonDialog(Context context) {
		// The TwoButtonDialog style is applied in this constructor, so every instance gets it,
		// including those that Builder creates.
		super(context, R.style.TwoButtonDialog);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text,
				DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text,
				DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public TwoButtonDialog create() {
			final TwoButtonDialog dialog = new TwoButtonDialog(context);
			dialog.setContentView(R.layout.two_button_dialog);
			TextView titleTV = (TextView) dialog.findViewById(R.id.two_btn_title);
			// TextUtils.isEmpty treats both null and "" as no title; for example, setTitle("")
			// hides the title and its top line.
			if (TextUtils.isEmpty(title)) {
				titleTV.setVisibility(View.GONE);
				dialog.findViewById(R.id.two_btn_top_line).setVisibility(View.GONE);
			} else {
				titleTV.setText(title);
			}
			((TextView) dialog.findViewById(R.id.two_btn_desc)).setText(message);
			bind(dialog, (Button) dialog.findViewById(R.id.positiveButton),
					positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (Button) dialog.findViewById(R.id.negativeButton),
					negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void bind(final TwoButtonDialog dialog, Button button,
				String text, final DialogInterface.OnClickListener listener,
				final int which) {
			// Only null hides the button; an empty string still shows a blank button.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}

}
