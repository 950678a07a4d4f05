/*
 * Shows modal one-button message dialogs built from the custom_dialog layout. createOneButtonModel
 * builds the dialog with no title bar, a transparent window and the given title and message, and
 * back-key cancelling turned off. showOneButtonErrorModel wires the dialog's button to run the
 * optional listener and then dismiss, and shows it.
 */
package com.talbevel.rechargeonclick.errorhandler;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talbevel.rechargeonclick.R;

public class ErrorHandler {
	public static String TAG = "ErrorHandler";

	public static void showOneButtonErrorModel(final Context context,
			String strTitle, String strMessage, final OneButtonListener btnListener) {
		final Dialog dialog = createOneButtonModel(context, strTitle, strMessage);

		// if button is clicked, close the custom dialog
		Button btn = (Button) dialog.findViewById(R.id.btnError);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so it sees the dialog still open; without a
				// listener the button just closes it.
				if(btnListener != null){
					btnListener.button1_Click();
				}
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@SuppressLint("InflateParams")
	protected static Dialog createOneButtonModel(Context context,
			String strTitle, String strMessage) {
		final Dialog dialog = new Dialog(context);

		// hide the default title bar
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window lets only the layout's own background show.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.custom_dialog);
		// Since back-key cancelling is off, the layout's button is the only way out unless a
		// caller dismisses the dialog in code.
		dialog.setCancelable(false);

		TextView tv = (TextView) dialog.findViewById(R.id.txtTitle);
		tv.setText(strTitle);

		TextView tv1 = (TextView) dialog.findViewById(R.id.txtMessage);
		tv1.setText(strMessage);

		return dialog;

	}
}
