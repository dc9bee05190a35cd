/*
 * Gates the app behind a login password stored through UserStore. onCreate inflates the layout and
 * routes all three buttons to the single onClick handler. onPostCreate then loads the stored user
 * and checks whether both the login and the security password are set and non-blank. If either is
 * missing, it sets RegisterActivity.useLoginPassword to pick which password that screen will ask
 * for and sends the user there. On a login click the trimmed input is compared with the stored
 * password, and a match opens GroupActivity; Exit finishes the activity and FAQ opens FaqActivity.
 */
package com.ixdeto.mydata.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.data.service.UserStore;
import app.db.AppUtils;
import app.model.User;
import app.ui.actions.BaseActivity;
import app.util.ActivityUtils;

import com.ixdeto.mydata.R;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Loaded in onPostCreate; onClick reads its password directly and relies on onPostCreate
     * having already redirected to registration when no usable user exists.
     */
    public User userData;
    public UserStore userRepository;
    public EditText passwordField;
    public Button loginButton;
    public Button exitButton;
    public Button faqButton;

    @Override
    public void onClick(View v) {
        String password = null;
        if (v.getId() == R.id.button_Login) {
            password = passwordField.getText().toString();
            // Whitespace-only input counts as empty, so "   " shows the empty-password message
            // rather than the invalid-password one.
            if (password == null || password.trim().equals("")) {
                AppUtils.showValidationError(this, R.string.login_pass_empty_val);
            } else {

                // Only the typed value is trimmed; the stored password is compared as it is, so "
                // abc" stored would never match typed "abc".
                if (password.trim().equals(this.userData.password)) {
                    ActivityUtils.navigate(this, GroupActivity.class,true);
                } else {
                    AppUtils.showValidationError(this, R.string.login_pass_invalid);

                }
            }
        } else if (v.getId() == R.id.button_Exit) {
            this.finish();
        } else if (v.getId() == R.id.button_Faq) {
         ActivityUtils.navigate(this, FaqActivity.class,false);
        }
    }


    /**
     * True only when the user exists and both passwords are non-null and non-blank after trimming;
     * for example, password "abc" with security password " " gives false.
     */
    private boolean isUserAvailable()
    {
        boolean result = false;
        if (this.userData != null && this.userData.password != null && this.userData.securityPassword != null) {
            if (this.userData.password.trim().length() > 0 && this.userData.securityPassword.trim().length() > 0) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        this.userRepository = new UserStore();
        this.userData = this.userRepository.getUser();

        // Picks the registration mode. A user whose security password is blank gets false, so only
        // the security password is asked for. Any other incomplete user, or no user at all, gets
        // true, so the login password is asked for first.
        if(!isUserAvailable()) {
             if (this.userData != null) {
                if (this.userData.securityPassword == null || this.userData.securityPassword.trim().length() == 0) {
                    RegisterActivity.useLoginPassword = false;
                }
                else {
                    RegisterActivity.useLoginPassword = true;
                }
            }
            else
            {
                RegisterActivity.useLoginPassword = true;
            }
            ActivityUtils.navigate(this, RegisterActivity.class,true);
        }
        // Runs even after the redirect above, because navigate does not end this method.
        AppUtils.initialize(this, this.getApplicationContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        this.setTitle(R.string.app_name);
        passwordField = findViewById(R.id.editText_Password);
        loginButton = findViewById(R.id.button_Login);
        exitButton = findViewById(R.id.button_Exit);
        faqButton = findViewById(R.id.button_Faq);
        loginButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        faqButton.setOnClickListener(this);

    }

}
