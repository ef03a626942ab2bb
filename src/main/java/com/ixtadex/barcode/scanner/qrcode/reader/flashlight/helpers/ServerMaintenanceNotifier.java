/*
 * Shows a server-down alert that cannot be cancelled and whose only button closes the host screen,
 * and hides it again on request. The static helpers and the fragment share one static field: the
 * helpers set it when they create a dialog, and the fragment sets it to itself whenever it builds
 * its dialog. This lets showDialog skip a repeat call and lets hideDialog dismiss whichever copy
 * is on screen.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.MainActivity;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.R;

public class ServerMaintenanceNotifier {

	/**
	 * Never cleared after a dismissal, so the checks test getDialog() and isShowing() rather than
	 * null alone.
	 */
	private static ServerMaintenanceDialog mDialog;

	/**
	 * Does nothing unless the activity is a MainActivity, the only type this code takes a fragment
	 * manager from.
	 */
	public static void showDialog(Activity activity) {
		FragmentManager fragmentManager = null;
		if(activity instanceof MainActivity) {
			fragmentManager = ((MainActivity) activity).getSupportFragmentManager();
		}

		if (fragmentManager != null) {
			// If a copy is already showing, the method returns, so calling it twice never stacks
			// two dialogs.
			if (mDialog == null || mDialog.getDialog() == null || !mDialog.getDialog().isShowing()) {
				mDialog = ServerMaintenanceDialog.newInstance(activity.getString(R.string.dialog_server_down_title), activity.getString(R.string.dialog_server_down_message));
			} else {
				return;
			}
			mDialog.setCancelable(false);
			mDialog.showNow(fragmentManager, ServerMaintenanceDialog.class.getSimpleName());
		}
	}

	public static void hideDialog() {
		if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
			// dismissAllowingStateLoss still works after the activity has saved its state, where a
			// plain dismiss would throw.
			mDialog.dismissAllowingStateLoss();
		}
	}

	public static class ServerMaintenanceDialog extends DialogFragment {
		/**
		 * The texts travel in the arguments bundle, so a fragment the framework recreates still
		 * has them.
		 */
		public static ServerMaintenanceDialog newInstance(String title, String message) {
			ServerMaintenanceDialog notificationDialog = new ServerMaintenanceDialog();
			Bundle args = new Bundle();
			args.putString("title", title);
			args.putString("message", message);
			notificationDialog.setArguments(args);
			return notificationDialog;
		}

		@NonNull
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// This also runs for a dialog that the framework restores after a configuration
			// change, so hideDialog dismisses the one on screen.
			mDialog = this;
			String title = "";
			String message = "";
			if (getArguments() != null) {
				title = getArguments().getString("title");
				message = getArguments().getString("message");
			}
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			// Cancelling is turned off here and on the fragment, so the back key and outside taps
			// leave the dialog open.
			dialog.setIcon(R.drawable.ic_alert).setTitle(title).setMessage(message).setCancelable(false).setPositiveButton("Exit", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dismissAllowingStateLoss();
					if (getActivity() != null) {
						getActivity().finish();
					}
				}
			});
			return dialog.create();
		}
	}
}
