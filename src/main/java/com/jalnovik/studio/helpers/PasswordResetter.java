package com.jalnovik.studio.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;

import com.jalnovik.studio.R;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.helpers.dialog.StudioDialog;
import com.parse.ParseException;

/**
 * The PasswordResetter guides the user through several steps in the
 * "password reset" process: getting an e-mail address, pointing out that the
 * e-mail address is invalid, sending the message, notifying the user that it was
 * successful, or that there was an error reported by the app.
 */
public class PasswordResetter {

	private static final String TAG = "PasswordResetter";
	
	// parameters and important member variables
	private Context mContext;
	private IRemoteStudioDataAdapter mRemoteStudioDataAdapter;
	
	/** Constructor takes a context (use Activity.this in your activity) */
	public PasswordResetter(Context context, IRemoteStudioDataAdapter remoteStudioDataAdapter) {
		mContext = context;
		mRemoteStudioDataAdapter = remoteStudioDataAdapter;
	}

	/**
	 * First step in the password reset process - gets the e-mail address
	 * through an EditText.
	 */
	public void beginReset() {
		
		DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface sender, int which) {
				// The cast holds because this listener is attached only to the StudioDialog built
				// in beginReset.
				StudioDialog dialog = (StudioDialog) sender;
				switch (which) {
				// Both buttons share this listener and only which == 0 submits the text; any other
				// value falls through with no further step.
				case 0:
					String emailAddress = dialog.getTextValue();
					onEmailSubmitted(emailAddress);
					break;
				}
			}
		};
		
		StudioDialog dialog = StudioDialog.promptDialog(mContext);
		dialog.setDialogTitle(R.string.email_reset_title);
		dialog.setDialogBody(R.string.email_reset_body);
		dialog.setDialogFirstButton(R.string.email_reset_send, callback);
		dialog.setDialogSecondButton(R.string.email_reset_cancel, callback);
		dialog.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		dialog.show();
	}
	
	/**
	 * Validate the email address you received from the client. In most cases
	 * this would not need to be overrided.
	 */
	protected boolean validateEmail(String emailAddress) {
		return Validators.validateEmailAddress(emailAddress);
	}
	
	/**
	 * Pick up an e-mail address value that you get back from the User and
	 * continue with onValidEmail or onInvalidEmail depending on
	 * validateEmail(emailAddress).
	 * 
	 * @param emailAddress
	 */
	protected void onEmailSubmitted(String emailAddress) {
		// validateEmail is overridable, so a subclass can change which addresses reach
		// onValidEmail.
		if (this.validateEmail(emailAddress)) {
			onValidEmail(emailAddress);
		}
		else {
			onInvalidEmail();
		}
	}
	
	/**
	 * An invalid e-mail address was entered into the system, your application
	 * should know how to handle that state.
	 */
	protected void onInvalidEmail() {
		DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface sender, int which) {
				// Closing the invalid-address notice always reopens a new prompt, so this loop
				// ends only through a valid address or the prompt's other button.
				beginReset();
			}
		};
		
		StudioDialog dialog = StudioDialog.oneButtonDialog(mContext, R.string.email_reset_invalid_title, R.string.email_reset_invalid_body, R.string.close, callback);
		dialog.show();
	}
	
	/**
	 * Submit a "reset password" request for the given e-mail address through
	 * the remote data adapter.
	 * @param emailAddress
	 */
	protected void onValidEmail(String emailAddress) {
		Callbacks.IStudioCallbackAsyncEvent callback = new Callbacks.IStudioCallbackAsyncEvent() {
			
			@Override
			public void eventOccurred(Exception error) {
				if (error == null) {
					onResetSuccess();
				}
				else if (error instanceof ParseException && ((ParseException) error).getCode() == 205) {
					onResetEmailNotFound(error);
				}
				else {
					onResetFailure(error);
				}
			}
		};
		mRemoteStudioDataAdapter.requestPasswordReset(emailAddress, callback);
	}
	
	private void onResult(int titleId, int bodyId) {
		// A null listener means the close button leads to no further step; each result dialog ends
		// the flow.
		StudioDialog dialog = StudioDialog.oneButtonDialog(mContext, titleId, bodyId, R.string.close, null);
		dialog.show();
	}
	
	/**
	 * The request for a password reset was sent. Notify the user in the
	 * application.
	 */
	protected void onResetSuccess() {
		this.onResult(R.string.email_reset_success_title, R.string.email_reset_success_body);
	}
	
	/**
	 * Override this to handle a callback where the e-mail address was not found
	 * (Parse error code 205).
	 * @param error
	 */
	protected void onResetEmailNotFound(Exception error) {
		this.onResult(R.string.email_reset_not_found_title, R.string.email_reset_not_found_body);
	}
	
	/**
	 * There was some generic error while trying to send the password reset.
	 * Notify the user in the application.
	 */
	protected void onResetFailure(Exception error) {
		this.onResult(R.string.email_reset_error_title, R.string.email_reset_error_body);
		// Besides the user-facing dialog, the error is also handed to
		// DialogMessages.handleAsyncError under this class's TAG.
		DialogMessages.handleAsyncError(mContext, TAG, R.string.system_error_resetting_email, error, false);
	}
	
	
}
