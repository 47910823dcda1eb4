/*
 * Builds the account settings screen. Two rows forward taps to AccountActivity, one to edit
 * account details and one to show the terms. Two switches control the private-account and
 * auto-export settings. Each toggle made by the user is sent to the activity as a keyed boolean
 * attribute. setSwitchState loads the stored values into the switches, and a flag per switch stops
 * the listener from sending those programmatic changes back as updates.
 */
package com.jalnovik.studio.social.activity.fragments;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.social.activity.AccountActivity;

public class AccountDetailsFragment extends Fragment implements View.OnClickListener
{

    private StudioUserProxyDataItem mUser;
    /**
     * Host activity cast once in onCreateView; every action in this fragment is delegated to it.
     */
    private AccountActivity accountActivity;

    private Switch mPrivateSW;
    private Switch mAutoExport;

    // Switches fire change events when they are set in code; these flags
    // let the listeners skip those events.
    private boolean mHardSetPrivate = false;
    private boolean mHardSetExport = false;


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        accountActivity = (AccountActivity)  getActivity();
        mUser = accountActivity.getAccountUser();

        View v = inflater.inflate(R.layout.fragment_accountdetails, container, false);

        Typeface qsFont = Typeface.createFromAsset(((AccountActivity) getActivity()).getAssets(), "fonts/Quicksand-Regular.ttf");

        TextView txt;
        txt = (TextView)v.findViewById(R.id.textview_update);
        txt.setTypeface(qsFont);
        txt.setTypeface(txt.getTypeface(), Typeface.BOLD);

        txt = (TextView)v.findViewById(R.id.textview_terms);
        txt.setTypeface(qsFont);
        txt.setTypeface(txt.getTypeface(), Typeface.BOLD);

        RelativeLayout row;
        row = (RelativeLayout)v.findViewById(R.id.row_update_account);
        row.setOnClickListener(this);

        row = (RelativeLayout)v.findViewById(R.id.row_terms);
        row.setOnClickListener(this);

        mPrivateSW = (Switch)v.findViewById(R.id.switch_private);
        mPrivateSW.setTypeface(qsFont);
        // Uses the typeface of the terms label, which already carries Quicksand bold, as the base
        // for the bold style.
        mPrivateSW.setTypeface(txt.getTypeface(), Typeface.BOLD);
        mPrivateSW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A pending hard-set flag is consumed by this one event instead of sending an
                // update.
                if(mHardSetPrivate){
                    mHardSetPrivate = false;
                } else {
                    // The attribute key string is passed unchanged to the activity's
                    // updateUserAttr.
                    updateUserAttr("kPrivateUserKey", isChecked);
                }
            }
        });


        mAutoExport = (Switch)v.findViewById(R.id.switch_auto_export);
        mAutoExport.setTypeface(qsFont);
        mAutoExport.setTypeface(txt.getTypeface(), Typeface.BOLD);
        mAutoExport.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(mHardSetExport){
                    mHardSetExport = false;
                } else {
                    updateUserAttr("kAutoPublishKey", isChecked);
                }
            }
        });

        setSwitchState();

        return v;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Only true stored values are applied, and each sets its flag before setChecked so the
     * listener ignores that change. A false value leaves the switch as laid out. With a null user,
     * nothing is set.
     */
    private void setSwitchState() {
        if(mUser != null){
            if(mUser.isUserPrivate()){
                mHardSetPrivate = true;
                mPrivateSW.setChecked(true);
            }
            if(mUser.isAutoPublish()){
                mHardSetExport = true;
                mAutoExport.setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Rows are told apart by view id; other ids are ignored.
        switch (view.getId()) {
            case R.id.row_update_account:
                updateAccount();
                break;

            case R.id.row_terms:
                viewTerms();
                break;

        }
    }

    private void logOut() {
        accountActivity.logoutUser();
    }

    private void updateAccount() {
    accountActivity.showUpdateAccountDetails();
    }

    private void viewTerms() {
        accountActivity.showTermsAndConditions();
    }

    private void updateUserAttr(String attr, boolean status){
        accountActivity.updateUserAttr(attr, status);
    }



}
