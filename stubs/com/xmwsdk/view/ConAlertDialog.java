package com.xmwsdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the Xiongmaowan SDK's confirm dialog (not the real SDK): shows Title() and content()
 * with a Positivetext() and a Negativetext() button as soon as it is made. The buttons call
 * onPositiveButton() and NegativeButton() and leave the dialog open; dismiss() closes it.
 */
public abstract class ConAlertDialog {
	private final AlertDialog dialog;

	public ConAlertDialog(Context context) {
		dialog = new AlertDialog.Builder(context).setTitle(Title()).setMessage(content())
				.setPositiveButton(Positivetext(), null).setNegativeButton(Negativetext(), null).show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> onPositiveButton());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> NegativeButton());
	}

	protected abstract String Title();

	protected abstract String content();

	protected abstract String Positivetext();

	protected abstract String Negativetext();

	protected abstract void onPositiveButton();

	protected abstract void NegativeButton();

	public void dismiss() {
		dialog.dismiss();
	}
}
