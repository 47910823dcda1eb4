/*
 * Lets the user change their password inside the AccountActivity host. The layout holds three
 * fields: old, new and verify. The new and verify fields are checked locally when they lose focus
 * and again on submit. A check and error-label pair next to each field shows the result. On
 * submit, the local checks run first, then the old password is verified remotely, and only if that
 * passes is the password change request sent. On success the activity's user is refreshed and the
 * fragment navigates back. All activity access goes through casts to AccountActivity, so the
 * fragment must be hosted by that activity.
 */
package com.jalnovik.studio.social.activity.fragments;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.helpers.Callbacks;
import com.jalnovik.studio.helpers.DialogMessages;
import com.jalnovik.studio.helpers.dialog.StudioDialog;
import com.jalnovik.studio.social.activity.AccountActivity;

public class AccountChangePasswordFragment extends Fragment
{


    /**
     * Log tag passed to DialogMessages when the password change fails.
     */
    public static final String TAG = "SignUpActivity";

    /**
     * User and context are both taken from the host activity in onCreateView and used by the later
     * checks and dialogs.
     */
    private StudioUserProxyDataItem mUser;
    private Context mContext;
    private View mlayout;
    /**
     * Hidden when the view is built; shown once validation reports back, and hidden again when the
     * change request completes or validation fails.
     */
    private View progressBar;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        mContext = ((AccountActivity)getActivity()).getAccountContext();
        mUser = ((AccountActivity)getActivity()).getAccountUser();

        mlayout = inflater.inflate(R.layout.fragment_changepassword, container, false);

        // Indicators start hidden and only appear once a field loses focus or submit runs
        // validation.
        this.hideValidationViews();
        this.wireValidation();

        Typeface qsFont = Typeface.createFromAsset(((AccountActivity) getActivity()).getAssets(), "fonts/Quicksand-Regular.ttf");

        TextView txt;
        txt = (TextView)mlayout.findViewById(R.id.text_oldPassword);
        txt.setTypeface(qsFont);
        // The second call reapplies the Quicksand face with the bold style.
        txt.setTypeface(txt.getTypeface(), Typeface.BOLD);

        txt = (TextView)mlayout.findViewById(R.id.text_newPassword);
        txt.setTypeface(qsFont);
        txt.setTypeface(txt.getTypeface(), Typeface.BOLD);

        txt = (TextView)mlayout.findViewById(R.id.text_verifyPassword);
        txt.setTypeface(qsFont);
        txt.setTypeface(txt.getTypeface(), Typeface.BOLD);

        // A user who is not fully registered is sent straight back. The view is still returned so
        // the fragment can finish creating.
        if(!mUser.isFullyRegistered()) {
            goBack();
        }

        progressBar = mlayout.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        return mlayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    protected void hideValidationViews()
    {
        View view;

        // Check images and error labels for the new and verify fields; validateField toggles these
        // same views later.
        int[] goneThese = new int[] { R.id.image_checkNewPassword,
                                      R.id.image_checkVerify,
                                      R.id.label_errorNewPassword,
                                      R.id.label_errorVerify};



        for (int goneThis : goneThese)
        {
            view = this.mlayout.findViewById(goneThis);
            view.setVisibility(View.GONE);
        }
    }

    protected void wireValidation()
    {
        EditText txtfield;

        txtfield = (EditText) this.mlayout.findViewById(R.id.text_newPassword);
        // Validation runs when a field loses focus, not on every keystroke.
        txtfield.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                if (!hasFocus)
                    validatePassword();
            }
        });

        txtfield = (EditText) this.mlayout.findViewById(R.id.text_verifyPassword);
        txtfield.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                if (!hasFocus)
                    validateVerify();
            }
        });
    }

    /**
     * Returns 0 when the password is valid, otherwise a string resource id. For example, "abc1234"
     * (7 characters) gives error_too_short, while "abcd1234" (8) gives 0.
     */
    private int validatePassword(String password)
    {
        int err = 0;

        if (password.length() < 8)
        {
            err = R.string.error_too_short;
        }

        return err;
    }

    /**
     * Returns 0 only when the two strings are exactly equal, case included; otherwise
     * error_verify_mismatch.
     */
    private int validateVerify(String password, String verify)
    {
        int err = 0;

        if (!password.equals(verify))
        {
            err = R.string.error_verify_mismatch;
        }

        return err;
    }

    /**
     * Asks the server to verify the old password for the current username. Any exception is
     * treated as a mismatch: a dialog is shown and false is reported. The callback always receives
     * a null exception.
     */
    private void validateOldPassword(final Callbacks.IStudioCallbackResultEvent<Boolean> validated)
    {
        EditText txtfield = (EditText) this.mlayout.findViewById(R.id.text_oldPassword);
        String password = txtfield.getText().toString();

        final IRemoteStudioDataAdapter remoteStudioDataAdapter = ((AccountActivity)getActivity()).getDataAdapter();

        remoteStudioDataAdapter.verifyPassword(mUser.getUsername(), password, new Callbacks.IStudioCallbackAsyncEvent()
        {
            @Override
            public void eventOccurred(Exception exception)
            {
                hideProgressDialog();
                if (exception != null)
                {
                    StudioDialog.oneButtonDialog(mContext)
                            .setDialogTitle(R.string.ERROR).setDialogBody(R.string.error_old_password_doesnt_match)
                            .setDialogFirstButton(R.string.close, null).show();
                    validated.resultReceived(false, null);
                }
                else
                {
                    validated.resultReceived(true, null);
                }
            }
        });
    }

    /**
     * Reads the new password field, updates its indicators and returns the error id, or 0 if
     * valid.
     */
    private int validatePassword()
    {
        EditText txtfield = (EditText) this.mlayout.findViewById(R.id.text_newPassword);
        String password = txtfield.getText().toString();

        int err = this.validatePassword(password);
        this.validateField(R.id.image_checkNewPassword, R.id.label_errorNewPassword, err);

        return err;
    }

    /**
     * Compares the new field against the verify field and updates the verify indicators.
     */
    private int validateVerify()
    {
        int err;

        EditText txtfield1 = (EditText) this.mlayout.findViewById(R.id.text_newPassword);
        String verify1 = txtfield1.getText().toString();

        EditText txtfield2 = (EditText) this.mlayout.findViewById(R.id.text_verifyPassword);
        String verify2 = txtfield2.getText().toString();

        err = this.validateVerify(verify1, verify2);
        this.validateField(R.id.image_checkVerify, R.id.label_errorVerify, err);

        return err;
    }

    /**
     * An error id of 0 shows the check image and hides the label. Any other id hides the image and
     * shows the label with that message.
     */
    private void validateField(int imageId, int labelId, int errResId)
    {
        boolean good = (errResId == 0);

        View image = (View) this.mlayout.findViewById(imageId);
        TextView label = (TextView) this.mlayout.findViewById(labelId);
        if (good)
        {
            image.setVisibility(View.VISIBLE);
            label.setVisibility(View.GONE);
        }
        else
        {
            image.setVisibility(View.GONE);
            label.setVisibility(View.VISIBLE);
            label.setText(errResId);
        }
    }

    /**
     * Runs the local checks first and calls the remote old-password check only if both pass.
     * Either way, the result reaches the callback exactly once.
     */
    private void validateAll(final Callbacks.IStudioCallbackResultEvent<Boolean> validated)
    {
        int err;

        // The bitwise OR evaluates both calls, so both fields get their indicators refreshed. The
        // result is non-zero if either check failed.
        err = (this.validatePassword() |
                this.validateVerify() );

        if (err != 0)
        {
            StudioDialog.oneButtonDialog(mContext)
                    .setDialogTitle(R.string.NOT_FINISHED).setDialogBody(R.string.fill_out_all_fields_first)
                    .setDialogFirstButton(R.string.close, null).show();
            validated.resultReceived(false, null);
        } else {

            // The remote call is made only when local input is valid, which avoids a network
            // request for input that would be rejected anyway.
            validateOldPassword(validated);

        }
    }

    /**
     * Entry point for submitting the form. The callback built here receives the overall validation
     * result and, when it is true, sends the password change.
     */
    public void submitPressed()
    {
        Callbacks.IStudioCallbackResultEvent<Boolean> validationCallback = new Callbacks.IStudioCallbackResultEvent<Boolean>()
        {
            @Override
            public void resultReceived(Boolean validated, Exception exception)
            {
                // Shown on every result; the else branch hides it again right away.
                progressBar.setVisibility(View.VISIBLE);
                if (validated)
                {
                    IRemoteStudioDataAdapter dataAdapter = ((AccountActivity)getActivity()).getDataAdapter();

                    EditText txt = (EditText)mlayout.findViewById(R.id.text_newPassword);
                    String newPassword = txt.getText().toString();

                    dataAdapter.changeUserPassword(mUser, newPassword, new Callbacks.IStudioCallbackAsyncEvent()
                    {
                        @Override
                        public void eventOccurred(Exception exception)
                        {
                            progressBar.setVisibility(View.GONE);
                            if (exception != null)
                            {
                                DialogMessages.handleAsyncError(mContext,
                                        AccountChangePasswordFragment.TAG,
                                        R.string.system_error_changing_password,
                                        exception,
                                        true);
                            }
                            else
                            {
                                // Refreshes the activity's user before leaving the fragment.
                                updateActivityUser();
                                goBack();
                            }
                        }
                    });
                }
                else
                {
                    progressBar.setVisibility(View.GONE);
                }
            }
        };

        this.validateAll(validationCallback);
    }

    private void updateActivityUser()
    {
        ((AccountActivity)this.getActivity()).userUpdated();
    }


    private void hideProgressDialog()
    {
        ((AccountActivity)this.getActivity()).hideProgressDialog();
    }

    private void showProgressDialog(int resId)
    {
        ((AccountActivity)this.getActivity()).showProgressDialog(resId);
    }



    /**
     * Hides the keyboard before going back so it does not stay open over the previous screen.
     */
    private void goBack()
    {
        ((AccountActivity)this.getActivity()).hideKeyboard();
        ((AccountActivity)this.getActivity()).onBackPressed();
    }




}
