/* Stand-in for the Facebook SDK's WebDialog: with no Facebook service, a shown dialog completes at once as cancelled and closes. */
package com.facebook.internal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;

public class WebDialog extends Dialog {
	public interface OnCompleteListener { void onComplete(Bundle values, FacebookException error); }

	private final String action;
	private OnCompleteListener listener;

	WebDialog(Context context, String action) {
		super(context);
		this.action = action;
	}

	@Override
	public void show() {
		super.show();
		dismiss();
		if (listener != null) listener.onComplete(null, new FacebookOperationCanceledException("Facebook dialog '" + action + "' is not available"));
	}

	public static class Builder {
		private final Context context;
		private final String action;
		private OnCompleteListener listener;

		/**
		 * The application id and parameters are dropped, where the SDK's builder passes them on to
		 * the web dialog.
		 */
		public Builder(Context context, String applicationId, String action, Bundle parameters) {
			this.context = context;
			this.action = action;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			WebDialog dialog = new WebDialog(context, action);
			dialog.listener = listener;
			return dialog;
		}
	}
}
