/*
 * Sets or changes either the login password or the security password, chosen by the static
 * useLoginPassword that callers set before navigating here. onCreate binds the views. onPostCreate
 * creates the UserStore, GroupService and DataService, sets the hints, and picks setup mode or
 * change mode from whether the chosen password is already stored. In change mode onClick checks
 * the current password, saves the user, and rewrites group and data text from the old password
 * pair to the new one inside a single database transaction. In setup mode it only saves the user.
 * A "Next" button label chains login-password setup into security-password setup by reopening this
 * activity with the flag set to false.
 */
package com.ixdeto.mydata.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.service.DataService;
import app.data.service.GroupService;
import app.data.service.UserStore;
import app.db.AppUtils;
import app.model.User;
import app.ui.actions.BaseActivity;
import app.util.ActivityUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.ixdeto.mydata.R;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    public EditText passwordField;
    public EditText confirmPasswordField;
    public EditText currentPasswordField;
    public Button registerButton;
    public Button exitButton;
    public Button cancelButton;
    public Button faqButton;
    public LinearLayout currentPasswordLayout;
    public UserStore userRepository;
    public GroupService groupRepository;
    public DataService dataRepository;
    public TextInputLayout passwordLayout;
    public TextInputLayout confirmPasswordLayout;
    public TextInputLayout currentPasswordInputLayout;
    public TextView securityMessageView;
    public User userData;

    /**
     * Static so the value survives navigation into this activity. True edits the login password
     * and false edits the security password; LoginActivity sets it, and this class sets it to
     * false before reopening itself.
     */
    public static boolean useLoginPassword;

    @Override
    public void onClick(View v) {
        String password = null;
        String confirmVal = null;
        String oldLoginPassword = null;
        String oldSecurityPassword = null;
        String newLoginPassword = null;

        Integer validationMessage = null;
        boolean isUserSaved = false;
        boolean isDataSaved = false;
        boolean isGroupSaved = false;

        if (v.getId() == R.id.button_Register) {
            // Change mode applies when the user exists and the password being edited is already
            // non-blank. This matches the condition in onPostCreate that shows the
            // current-password field, so the two conditions must stay identical.
            if (this.userData != null && ((useLoginPassword && this.userData.password != null && this.userData.password.trim().length() > 0)
                    || (!useLoginPassword && this.userData.securityPassword != null && this.userData.securityPassword.trim().length() > 0))) {
                if (this.userData != null) {
                    oldLoginPassword = this.userData.password.trim();
                    oldSecurityPassword = this.userData.securityPassword == null ? null : this.userData.securityPassword.trim();

                    // newLoginPassword first holds the stored value of whichever password is being
                    // edited, which the current-password field must match below. It is reassigned
                    // to the real new login password only after validation passes.
                    if (useLoginPassword) {
                        newLoginPassword = this.userData.password.trim();
                    } else {
                        newLoginPassword = this.userData.securityPassword.trim();
                    }
                }
                String currentPasswordVal = this.currentPasswordField.getText().toString();
                String newPassword = this.passwordField.getText().toString();
                String confirmNewPassword = this.confirmPasswordField.getText().toString();

                // Checks run in a fixed order and stop at the first failure, so only one message
                // is shown. The order is: empty current, empty new, empty confirm, wrong current,
                // then a new/confirm mismatch. For example, a wrong current password together with
                // a mismatched confirm reports only current_password_not_matched.
                if (currentPasswordVal == null || currentPasswordVal.trim().equals("")) {
                    validationMessage = R.string.current_password_empty_val;
                } else if (newPassword == null || newPassword.trim().equals("")) {
                    validationMessage = R.string.password_empty_val;
                } else if (confirmNewPassword == null || confirmNewPassword.trim().equals("")) {
                    validationMessage = R.string.confirm_password_empty_val;
                } else if (newLoginPassword == null || !currentPasswordVal.trim().equals(newLoginPassword)) {
                    validationMessage = R.string.current_password_not_matched;
                } else if (!newPassword.trim().equals(confirmNewPassword.trim())) {
                    validationMessage = R.string.password_not_matched;
                } else {

                    // Builds the new pair passed to replaceText. Editing the login password keeps
                    // the old security password. Editing the security password keeps the login
                    // password and replaces the security one. For example, with login "a" and
                    // security "s", changing the login to "b" maps (a, s) to (b, s).
                    String newSecurityPassword = null;
                    if (useLoginPassword) {
                        newLoginPassword=newPassword.trim();
                        newSecurityPassword=oldSecurityPassword;
                    } else {
                        newLoginPassword=this.userData.password.trim();
                        newSecurityPassword=newPassword.trim();
                    }

                    try {
                        // The user save and both rewrites share one transaction. It is marked
                        // successful only when all three return true, so a false result or an
                        // exception leaves it uncommitted. endTransactionIfLocked in finally runs
                        // in every case.
                        AppUtils.getDatabase().beginTransaction();
                        isUserSaved=this.userRepository.saveUser(newPassword.trim(), useLoginPassword);

                        //reencrypt values
                        isGroupSaved=this.groupRepository.replaceText(oldLoginPassword,oldSecurityPassword,newLoginPassword,newSecurityPassword);

                        isDataSaved=this.dataRepository.replaceText(oldLoginPassword,oldSecurityPassword,newLoginPassword,newSecurityPassword);

                        if(isUserSaved && isGroupSaved && isDataSaved)    {
                            AppUtils.getDatabase().setTransactionSuccessful();
                        }
                    }
                    catch(Exception exc) {
                        // a failed step leaves the transaction uncommitted
                    }
                    finally {
                        this.userRepository.endTransactionIfLocked();
                    }

                    // The flags are checked again after finally has run, so navigation or the
                    // error message comes only after the transaction is closed.
                    if(isUserSaved && isGroupSaved && isDataSaved) {
                        Class nextClass = GroupActivity.class;
                        if (this.registerButton.getText().equals(getResources().getString(R.string.next))) {
                            RegisterActivity.useLoginPassword = false;
                            nextClass = RegisterActivity.class;
                        }
                        ActivityUtils.navigate(this, nextClass, true);
                    } else {
                        // The failure message depends on whether the loaded user already has a
                        // positive id, which means an update rather than a first save.
                        if (this.userData != null && this.userData.id > 0) {
                            AppUtils.showMessage(this, R.string.user_update_fail);
                        } else {
                            AppUtils.showMessage(this, R.string.user_save_fail);
                        }
                    }
                }
            } else {
                // Setup mode has no current password to check and no stored data to rewrite, so
                // only saveUser is called, with the same flag.
                password = this.passwordField.getText().toString();
                confirmVal = this.confirmPasswordField.getText().toString();
                if (password == null || password.trim().equals("")) {
                    validationMessage = R.string.password_empty_val;
                } else if (confirmVal == null || confirmVal.trim().equals("")) {
                    validationMessage = R.string.confirm_password_empty_val;
                } else if (!password.trim().equals(confirmVal.trim())) {
                    validationMessage = R.string.password_not_matched;
                } else {
                    if (this.userRepository.saveUser(password.trim(), useLoginPassword)) {
                        Class nextClass = GroupActivity.class;
                        // "Next" is shown only when onPostCreate set it, during login-password
                        // setup without a security password. In that case the flag flips to false
                        // and this activity reopens for the security password instead of opening
                        // GroupActivity.
                        if (this.registerButton.getText().equals(getResources().getString(R.string.next))) {
                            RegisterActivity.useLoginPassword = false;
                            nextClass = RegisterActivity.class;
                        }
                        ActivityUtils.navigate(this, nextClass, true);
                    } else {
                        if (this.userData != null && this.userData.id > 0) {
                            AppUtils.showMessage(this, R.string.user_update_fail);
                        } else {
                            AppUtils.showMessage(this, R.string.user_save_fail);
                        }
                    }
                }
            }

            // Both branches only record the first failed check; it is displayed here once.
            if (validationMessage != null) {
                AppUtils.showValidationError(this, validationMessage);
            }
        } else if (v.getId() == R.id.button_Cancel) {
            // onPostCreate makes the Cancel button visible in change mode.
            this.onBackPressed();
        } else if (v.getId() == R.id.button_Exit) {
            this.finish();
        } else if (v.getId() == R.id.button_Faq) {
            ActivityUtils.navigate(this, FaqActivity.class, false);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        this.userRepository = new UserStore();
        this.groupRepository = new GroupService();
        this.dataRepository = new DataService();

        // The hints and the visibility of the security note depend only on the flag; the note
        // shows only while the security password is being edited.
        if(useLoginPassword==true) {
            this.securityMessageView.setVisibility(View.INVISIBLE);
            this.currentPasswordInputLayout.setHint(getResources().getString(R.string.current_login_password));
            this.passwordLayout.setHint(getResources().getString(R.string.login_password));
            this.confirmPasswordLayout.setHint(getResources().getString(R.string.confirm_login_password));
        }
        else {
            this.securityMessageView.setVisibility(View.VISIBLE);
            this.currentPasswordInputLayout.setHint(getResources().getString(R.string.current_security_password));
            this.passwordLayout.setHint(getResources().getString(R.string.security_password));
            this.confirmPasswordLayout.setHint(getResources().getString(R.string.confirm_security_password));
        }

        this.userData = this.userRepository.getUser();

        // Sets "Next" when the login password is being set and no security password exists yet.
        // Change mode below overwrites the label with "Save".
        if(useLoginPassword && (userData==null || userData.securityPassword==null || userData.securityPassword.trim().length()==0)) {
                this.registerButton.setText(R.string.next);
        }

        if (this.userData != null && ((useLoginPassword && this.userData.password != null && this.userData.password.trim().length() > 0)
                || (!useLoginPassword && this.userData.securityPassword != null && this.userData.securityPassword.trim().length() > 0))) {
            this.faqButton.setVisibility(View.GONE);
            this.currentPasswordLayout.setVisibility(View.VISIBLE);
            this.cancelButton.setVisibility(View.VISIBLE);
            this.registerButton.setText(R.string.save);
            this.currentPasswordField.requestFocus();
        } else {
            this.faqButton.setVisibility(View.VISIBLE);
            this.exitButton.setVisibility(View.VISIBLE);
            this.currentPasswordLayout.setVisibility(View.GONE);
            this.currentPasswordLayout.getLayoutParams().height = 0;
            this.passwordField.requestFocus();
        }

        // Listeners are attached here, after the repositories that onClick uses have been created.
        registerButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        faqButton.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        this.setTitle(R.string.title_activity_register);


        // Views are bound in onCreate because onPostCreate reads them to set hints and visibility.
        this.currentPasswordInputLayout = findViewById(R.id.textLayout_CurrentPassword);
        this.passwordLayout = findViewById(R.id.textLayout_Password);
        this.confirmPasswordLayout = findViewById(R.id.textLayout_ConfirmPassword);

        currentPasswordField = findViewById(R.id.editText_CurrentPassword);
        passwordField = findViewById(R.id.editText_Password);
        confirmPasswordField = findViewById(R.id.editText_ConfirmPassword);
        registerButton = findViewById(R.id.button_Register);
        exitButton = findViewById(R.id.button_Exit);
        cancelButton = findViewById(R.id.button_Cancel);
        faqButton = findViewById(R.id.button_Faq);
        currentPasswordLayout = findViewById(R.id.currentPasswordLayout);
        securityMessageView = findViewById(R.id.textView_SecurityMsg);

    }
}
