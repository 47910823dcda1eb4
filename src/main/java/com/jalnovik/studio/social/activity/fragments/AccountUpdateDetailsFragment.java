/*
 * Lets a user who is already fully registered edit their full name, email, username and profile
 * picture, then sends the changes through the activity's remote data adapter. onCreateView fills
 * the fields from the activity's user, and each field checks itself through SignUpController when
 * it loses focus, showing either a tick or an error label. saveChanges calls validateAll, which
 * lists errors, blocks the save while a username check is still running and may ask about a
 * default image, before it calls updateUserAccount. The picture controller reports images back
 * through the listener methods, which set mProfileImageBitmap and mUseDefaultImage for the save to
 * read.
 */
package com.jalnovik.studio.social.activity.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.activity.iface.IButtonsSelectProfileImage;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.adapters.impl.StudioDataManager;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.data.items.impl.compound.DefaultProfileImage;
import com.jalnovik.studio.helpers.Callbacks;
import com.jalnovik.studio.helpers.DialogMessages;
import com.jalnovik.studio.helpers.MWSLog;
import com.jalnovik.studio.helpers.dialog.StudioDialog;
import com.jalnovik.studio.main.activity.controller.AcquirePictureActivityController;
import com.jalnovik.studio.main.activity.controller.AcquireProfileImageActivityController;
import com.jalnovik.studio.main.activity.signup.controller.SignUpController;
import com.jalnovik.studio.main.activity.signup.iface.ISignUpActivity;
import com.jalnovik.studio.social.activity.AccountActivity;
import com.jalnovik.studio.view.image.LoadingImageView;
import com.parse.ParseException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the sign-up screen interface so it can reuse the SignUpController checks; the checks
 * that only matter at sign-up return 0 here or do nothing.
 */
public class AccountUpdateDetailsFragment extends Fragment implements View.OnClickListener, ISignUpActivity, IButtonsSelectProfileImage,
        AcquirePictureActivityController.IAcquirePictureListener, AcquireProfileImageActivityController.IProfilePictureListener {

	public final static String TAG = "SignUpActivity";
	public final static int VALID_FULLNAME = 1;
	public final static int VALID_EMAIL = 2;
	public final static int VALID_USERNAME = 4;
	public final static int VALID_VERIFY = 1;
    public final static int VALID_PASSWORD = 8;

    public int validity = 0;

	/**
	 * True while a remote uniqueness check is running; while it is set, validateAll refuses to
	 * save.
	 */
	protected boolean mIsCheckingUsername = false;
	/**
	 * Holds the result of the last remote uniqueness check; displayUserData sets it to true so the
	 * user's current username passes without a remote call.
	 */
	protected boolean mIsUsernameUnique = false;
	protected boolean mChangeToDefaultProfileImage = false;
	/**
	 * New picture to upload on save; null means no new picture has been chosen in this fragment.
	 */
	protected Bitmap mProfileImageBitmap = null;
    /**
     * Passed to updateUserAccount; it becomes true when the picture is removed or the
     * default-image dialog is accepted, and false when a new picture arrives.
     */
    private boolean mUseDefaultImage;
	private View mlayout;

	private AccountActivity activity;
	private Context mContext;

	private StudioUserProxyDataItem mUser;

	private EditText mFullNameView;
	private EditText mEmailView;
	private EditText mUsernameView;
	private LoadingImageView mProfileImageView;

	private View progressBar;


    private AcquireProfileImageActivityController mProfilePicGetter;


    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		activity = (AccountActivity) getActivity();
		mContext = activity.getAccountContext();
		mUser = activity.getAccountUser();

        // The fragment is both listener arguments, so every image callback below comes from this
        // controller; the controller is also handed to the activity.
        mProfilePicGetter = new AcquireProfileImageActivityController("AccountPhotoSelector", getActivity(), this, this);
        ((AccountActivity)getActivity()).setPictureActivityController(mProfilePicGetter);

		mlayout = inflater.inflate(R.layout.fragment_updateaccount, container, false);

		Typeface quicksand = Typeface.createFromAsset(activity.getAssets(), "fonts/Quicksand-Regular.ttf");

		TextView txt = (TextView) mlayout.findViewById(R.id.textView_profileImage);
		txt.setTypeface(quicksand);
		txt.setTypeface(txt.getTypeface(), Typeface.BOLD);

		TextView txt1 = (TextView) mlayout.findViewById(R.id.textView_changePassword);
		txt1.setTypeface(quicksand);
		txt1.setTypeface(txt1.getTypeface(), Typeface.BOLD);

		mProfileImageView = (LoadingImageView) mlayout.findViewById(R.id.image_profileImage);

		mFullNameView = (EditText) mlayout.findViewById(R.id.text_fullName);
		mEmailView = (EditText) mlayout.findViewById(R.id.text_email);
		mUsernameView = (EditText) mlayout.findViewById(R.id.text_username);

		// Every tick and error label starts hidden; the validations run by displayUserData then
		// show the ticks for the stored values.
		hideValidationViews();

		wireValidation();
		initButtons(mlayout);

		// goBack does not return from this method, so the rest of the setup still runs and the
		// layout is returned.
		if (!mUser.isFullyRegistered()) {
			goBack();
		} else {
			displayUserData(mlayout);
		}

		mFullNameView.setTypeface(quicksand);
		mFullNameView.setTypeface(txt1.getTypeface(), Typeface.BOLD);
		mEmailView.setTypeface(quicksand);
		mEmailView.setTypeface(txt1.getTypeface(), Typeface.BOLD);
		mUsernameView.setTypeface(quicksand);
		mUsernameView.setTypeface(txt1.getTypeface(), Typeface.BOLD);

		// Stays hidden until saveChanges receives the validation result.
		progressBar = mlayout.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		

		return mlayout;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
    	// Only the two rows registered in initButtons send clicks here.
    	switch (v.getId()) {
    	case R.id.row_profile_image:
    		clickSelectProfileImage(null);
    		break;
    	case R.id.row_change_password:
    	    changePassword();
    	    break;
    	}
    }


	protected void hideValidationViews() {

		int goneThese[] = {R.id.image_checkFullName, R.id.image_checkEmail, R.id.image_checkUsername, R.id.label_errorFullName, R.id.label_errorEmail, R.id.label_errorUsername};

		for (int goneThis : goneThese) {
			mlayout.findViewById(goneThis).setVisibility(View.GONE);
		}
	}

	/**
	 * Each value is written into its field and then validated, so stored values get their tick
	 * straight away.
	 */
	private void displayUserData(View layout) {
		
			mFullNameView.setText(mUser.getFullName());
			validateFullName();
			mEmailView.setText(mUser.getEmail());
			validateEmail();
			mUser.loadProfileImageIntoView(mProfileImageView);

		// The username is marked unique and no check is pending, so validateAll accepts the
		// existing name unless the user edits it and a new remote check runs.
		if (mUser.isFullyRegistered()) {
			mUsernameView.setText(mUser.getUsername());
			mIsUsernameUnique = true;
			mIsCheckingUsername = false;
			validateUsername();
		}
		
		
	}

	private void initButtons(View layout) {
		RelativeLayout profileImgRow = (RelativeLayout) layout.findViewById(R.id.row_profile_image);
		profileImgRow.setOnClickListener(this);

		RelativeLayout changePasswordRow = (RelativeLayout) layout.findViewById(R.id.row_change_password);
		changePasswordRow.setOnClickListener(this);

	}

	/**
	 * Fields are validated when they lose focus, not on every keystroke.
	 */
	private void wireValidation() {
	
		mFullNameView.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			
			@Override
			public void onFocusChange(View v, boolean hasFocus){
				
				if (!hasFocus) {
					validateFullName();
				}
			}
		});

		mEmailView.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			
			@Override
			public void onFocusChange(View v, boolean hasFocus){
				
				if (!hasFocus) {
					validateEmail();
				}
			}
		});

		mUsernameView.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			
			@Override
			public void onFocusChange(View v, boolean hasFocus){
				
				if (!hasFocus) {
					EditText view = (EditText) v;
					// The field itself is lowercased so that the uniqueness check, which reads the
					// raw text, checks the same value that saveChanges will store.
					view.setText(view.getText().toString().toLowerCase());
					int status = validateUsername();
					
					// The remote check runs only after the length check passes; if the length is
					// wrong, the error label is already showing and no request is sent.
					if (status == 0) {
						validateUniqueUsername();
					}
				}
			}
		});

	}

	private void goBack() {
		activity.hideKeyboard();
		activity.onBackPressed();
	}

	/**
	 * Saving always goes through validateAll, and its callback may fire later, after the user
	 * presses a dialog button.
	 */
	public void saveChanges () {

		final AccountUpdateDetailsFragment self = this;
		
		Callbacks.IStudioCallbackResultEvent<Boolean> validationCallback = new Callbacks.IStudioCallbackResultEvent<Boolean>() {

			@Override
			public void resultReceived(Boolean result, Exception exception) {
				
				// The progress bar appears as soon as a validation result arrives and is hidden
				// again on failure or when the update callback returns.
				progressBar.setVisibility(View.VISIBLE);
			
				if (result) {

					final AccountUpdateDetailsFragment fragment = self;
					AccountActivity activity = (AccountActivity) getActivity();
					final IRemoteStudioDataAdapter remoteStudioDataAdapter = activity.getDataAdapter();

					final String fullName = self.mFullNameView.getText().toString();
					final String email = self.mEmailView.getText().toString();

					// Lowercased again in case the username field never lost focus after being
					// edited.
					final String username = self.mUsernameView.getText().toString().toLowerCase();

					// The edited values are written into mUser before the remote call, so mUser
					// holds them whatever the outcome.
					self.mUser.setFullName(fullName);
					self.mUser.setEmail(email);
					self.mUser.setUsername(username);

					// The bitmap is null when no new picture was chosen; the default flag tells
					// the adapter whether to use the default image.
					remoteStudioDataAdapter.updateUserAccount(self.mUser, self.mUseDefaultImage, self.mProfileImageBitmap, new Callbacks
							.IStudioCallbackAsyncEvent() {

						@Override
						public void eventOccurred(Exception exception) {

							progressBar.setVisibility(View.GONE);

							if (exception != null) {
								if (exception instanceof ParseException) {
									ParseException pe = (ParseException) exception;
									// A taken email gets its own toast and stops here; every other
									// error, whether or not it is a ParseException, goes to
									// handleAsyncError.
									if (pe.getCode() == ParseException.EMAIL_TAKEN) {
										fragment.showErrorToast(R.string.error_email_taken);
										return;
									}
								}
								DialogMessages.handleAsyncError(mContext, TAG, R.string
										.system_saving_new_user, exception, true);
							} else {
								// On success the activity receives the updated user first, and
								// then the fragment leaves.
								fragment.updateActivityUser(mUser);
								fragment.goBack();
							}

						}
					});
				} else {
					// failed validation
					progressBar.setVisibility(View.GONE);
				}

			}
		};

		validateAll(validationCallback);
	}

	protected void hideProgressDialog() {
		activity.hideProgressDialog();
	}
	
	protected void showProgressDialog() {
		activity.showProgressDialog (R.string.saving);
	}

	protected void showErrorToast(int stringId) {
		activity.showToast(stringId, R.drawable.ic_error);
	}
	
	private void updateActivityUser(StudioUserProxyDataItem updatedUser) {
		activity.userUpdated(updatedUser);
	}
	

	private void changePassword () {
		activity.showChangePassword();
	}


	/**
	 * A stringId of 0 means valid: the tick is shown and the label hidden. Any other value hides
	 * the tick and shows that string resource in the label, for example the id returned by
	 * SignUpController.validateEmail.
	 */
	protected void validateField(int imageId, int textId, int stringId) {
		boolean isValid = stringId == 0;
		
		View view = mlayout.findViewById(imageId);
		TextView messageView = (TextView) mlayout.findViewById(textId);

		if (isValid) {
			view.setVisibility(View.VISIBLE);
			messageView.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.GONE);
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(stringId);
		}
	}

	@Override
	public int validateProfileImage() {
		// profile image can be chosen or default
		return 0;
	}

	@Override
	public int validateFullName() {
		String inputText = mFullNameView.getText().toString();
		// SignUpController returns 0 when the value is valid, or otherwise the id of the error
		// message.
		int stringId = SignUpController.validateFullName(inputText);
		validateField(R.id.image_checkFullName, R.id.label_errorFullName, stringId);
		return stringId;
	}

	@Override
	public int validateEmail() {
		String inputText = mEmailView.getText().toString();
		int stringId = SignUpController.validateEmail(inputText);
		validateField(R.id.image_checkEmail, R.id.label_errorEmail, stringId);
		return stringId;
	}

	/**
	 * Checks only the length; when it passes, the views are left unchanged, so only
	 * validateUniqueUsername can show the username tick.
	 */
	@Override
	public int validateUsername() {
		String inputText = mUsernameView.getText().toString().toLowerCase();
		int stringId = SignUpController.validateUsernameLength(inputText);
		if (stringId != 0) {
			validateField(R.id.image_checkUsername, R.id.label_errorUsername, stringId);
		}
		return stringId;

	}

	@Override
	public void validateUniqueUsername() {
		final String usernameText = mUsernameView.getText().toString();

		// Both flags are set before the asynchronous call, so a validateAll that runs in the
		// meantime sees the check as pending rather than as a taken name.
		mIsCheckingUsername = true;
		mIsUsernameUnique = false;
		StudioDataManager manager = StudioDataManager.getInstance();
		
		IRemoteStudioDataAdapter remoteStudioDataAdapter = manager.getRemoteStudioDataAdapter(mContext);

		SignUpController.validateUsernameUnique(remoteStudioDataAdapter, usernameText, new Callbacks.IStudioCallbackResultEvent<Boolean>() {

			@Override
			public void resultReceived(Boolean unique, Exception ex) {				

				// A failed request shows an error dialog and is then treated as a taken name, so
				// the username label shows the taken message.
				if (ex != null) {
					DialogMessages.handleAsyncError(mContext, TAG, R.string.system_checking_username, ex, true);
					unique = false;
				}

				mIsUsernameUnique = unique;
				mIsCheckingUsername = false;

				int stringId = 0;

				if (!unique) {
					stringId = R.string.error_username_taken;
				}

				validateField(R.id.image_checkUsername, R.id.label_errorUsername, stringId);

			}
		});
	}

	@Override
	public void validateAll(final Callbacks.IStudioCallbackResultEvent<Boolean> validated) {

		// The checks run in a fixed order: field errors first, then a pending username check, then
		// the profile image; only the first case that applies reports a result.
		Resources resources = getResources();

		List<String> errors = new ArrayList<String>();

		if (validateProfileImage() != 0) {
			errors.add(resources.getString(R.string.error_recap_profile_image));
		}

		if (validateFullName() != 0) {
			errors.add(resources.getString(R.string.error_recap_full_name));
		}

		if (validateEmail() != 0) {
			errors.add(resources.getString(R.string.error_recap_email));
		}

		// The username fails if its length is wrong or if the remote check has found it taken; a
		// check still running is reported below.
		if (validateUsername() != 0 || (!mIsUsernameUnique && !mIsCheckingUsername)) {
			errors.add(resources.getString(R.string.error_recap_username));
		}

		// For example, if the full name and email both fail, the dialog body shows the two recap
		// strings, each on its own line, and false is reported.
		if (errors.size() != 0) {
			StringBuilder message = new StringBuilder();
			for (String error : errors) {
				message.append(error).append("\n");
			}
			StudioDialog.oneButtonDialog(mContext).setDialogTitle(R.string.error_recap)
					.setDialogBody(message.toString())
					.setDialogFirstButton(R.string.ok, null).show();
			validated.resultReceived(false, null);
		} else if (mIsCheckingUsername) {
			StudioDialog dialog = StudioDialog.oneButtonDialog(mContext, R.string.error_checking_username_title, R.string.error_checking_username, R.string.ok, null);
			dialog.show();
			validated.resultReceived(false, null);
		} else if (mProfileImageBitmap == null) {
			IRemoteStudioDataAdapter remoteStudioDataAdapter = ((AccountActivity)getActivity()).getDataAdapter();
			StudioUserProxyDataItem currentUser = remoteStudioDataAdapter.getCurrentUser();

			if (currentUser == null || !currentUser.hasProfileImage()) {

				StudioDialog dialog = StudioDialog.twoButtonDialog(mContext);
				dialog.setDialogTitle(R.string.use_default_profile_image_title);
				dialog.setDialogBody(R.string.use_default_profile_image);
				dialog.setDialogFirstButton(R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mUseDefaultImage = true;
						validated.resultReceived(true, null);
					}
				});
				dialog.setDialogSecondButton(R.string.no, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Choosing No opens the picture chooser and reports failure, so the user
						// has to press save again after picking a picture.
						clickSelectProfileImage(null);
						validated.resultReceived(false, null);
					}
				});

				dialog.show();
			} else {
				validated.resultReceived(true, null);
			}
		} else {
			validated.resultReceived(true, null);
		}
	}

	@Override
	public void signUp() {
		// not needed when updating an existing account
	}

	@Override
	public void clickSelectProfileImage(View view) {
        mProfilePicGetter.getPic();
	}

	@Override
	public int validatePassword() {
		// password should not be checked - there in case of sign Up
		return 0;
	}

	@Override
	public int validateVerify() {
		// verify password should not be checked - there in case of signUp
		return 0;
	}


    /**
     * A taken or picked image is only passed on to cropping; the picture is stored only by
     * imageCropped.
     */
    @Override
    public void imageTaken(AcquirePictureActivityController sender, Uri imagePath) {
        if(sender == mProfilePicGetter){
            mProfilePicGetter.doCrop();
        }
    }

    @Override
    public void imagePicked(AcquirePictureActivityController sender, Uri imagePath) {
        if(sender == mProfilePicGetter){
            mProfilePicGetter.doCrop();
        }
    }

    @Override
    public void imageCropped(AcquirePictureActivityController sender, Uri imagePath) {
        if(sender == mProfilePicGetter){
            // The file is decoded before it is deleted, so the bitmap stays in memory after the
            // cropped file is gone.
            Bitmap photo = BitmapFactory.decodeFile(imagePath.getPath());
            File f = new  File(imagePath.getPath());
            if(f.exists()){f.delete();}

            mProfileImageBitmap = photo;
            mUseDefaultImage = false;
            ((LoadingImageView)mlayout.findViewById(R.id.image_profileImage)).setImage(photo);
        }
    }

    @Override
    public void imageRemovePicked(AcquireProfileImageActivityController sender) {
        // Clearing the bitmap and setting the default flag makes the next save use the default
        // image, even if the default could not be shown here.
        mProfileImageBitmap = null;
        mUseDefaultImage = true;
        DefaultProfileImage img = ((AccountActivity) getActivity()).getDefaultProfileImage();
        if(img != null) {
            mProfileImageView.setImage(img.getBitmap());
        } else {
            // When the activity has no default image loaded yet, an error toast is shown and the
            // activity is asked to reload it.
            showErrorToast(R.string.error_internet_connection);
            ((AccountActivity) getActivity()).refreshDefaultImage();
        }
    }

    @Override
    public void imageFacebookPicked(AcquireProfileImageActivityController sender) {
        // The download runs asynchronously; an error is only logged, and a null result leaves the
        // current picture state unchanged.
        IRemoteStudioDataAdapter remoteData = ((AccountActivity) getActivity()).getDataAdapter();
        final AccountUpdateDetailsFragment self = this;
        Callbacks.IStudioCallbackResultEvent<Bitmap> onPictureDownloadedHandler =
                new Callbacks.IStudioCallbackResultEvent<Bitmap>() {
                    @Override
                    public void resultReceived(Bitmap result, Exception ex) {
                        if (ex != null) {
                            MWSLog.d(TAG, "Error getting facebook profile image from parse");
                        } else if (result != null) {

                            self.mProfileImageBitmap = result;
                            self.mUseDefaultImage = false;
                            self.mProfileImageView.setImage(result);
                        }
                    }
                };
        remoteData.getImageFromFacebook(onPictureDownloadedHandler);
    }
}
