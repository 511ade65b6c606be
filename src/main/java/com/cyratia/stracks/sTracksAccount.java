package com.cyratia.stracks;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import dialog.DialogBuilder;
import worker.BackgroundTask;

/**
 * The user's account on the app's server: login and password reset.
 */
public abstract class sTracksAccount extends sTracksLayout {
    /** Handed to each server request. */
    float serverSettings = 1.0F;
    /** Port of the account server at hostStracks. */
    int portStracks = 9667;

    /**
     * The server's answer to a request: "first-name last-name expiry-seconds" of the account.
     */
    void handleResponse(String response) {
        writeLog("server: " + response);
        String[] parts = response.split(" ");
        if (parts.length >= 3) {
            accountFirstName = parts[0];
            accountLastName = parts[1];
            accountExpiry = Long.parseLong(parts[2]);
        }
    }

    /**
     * A request to the account server at hostStracks and portStracks as user name.
     */
    AccountRequest newRequest(String name, String password) {
        AccountRequest request = new AccountRequest(this, this, null, serverSettings);
        request.setHost(hostStracks);
        request.setPort(portStracks);
        request.setClientName(appName);
        request.setUserName(name);
        request.setPassword(password);
        return request;
    }

    /**
     * The account page: login state with the logout button, the account's owner and state
     * (AccountStatusTask), the login option and the Strava connection.
     */
    void showAccount() {
        DialogBuilder dialog = new DialogBuilder(this, labelUserData);
        TextView status = dialog.createTextView();
        status.setText(userName.equals("") ? labelNotLoggedIn : labelLoggedInAs + " " + userName);
        accountButton = new Button(this);
        accountButton.setText(userName.equals("") ? labelLogin : labelLogout);
        accountButton.setEnabled(false);
        accountTitleView = dialog.createTextView();
        accountNameView = dialog.createTextView();
        accountStateView = dialog.createTextView();
        accountExpiryView = dialog.createTextView();
        accountButton.setOnClickListener(new LogoutClickListener(this, dialog, accountButton, status, accountNameView));
        CheckBox login = dialog.createCheckBox();
        login.setText(labelLogin);
        login.setChecked(loginOption);
        login.setOnCheckedChangeListener(new LoginToggleListener(this));
        stravaStatusView = dialog.createTextView();
        Button strava = new Button(this);
        strava.setText("Strava");
        strava.setOnClickListener(new StravaLoginClickListener(this));
        LinearLayout fields = new LinearLayout(this);
        fields.setOrientation(LinearLayout.VERTICAL);
        for (View view : new View[] { status, accountButton, accountTitleView, accountNameView, accountStateView,
                accountExpiryView, login, stravaStatusView, strava }) {
            fields.addView(view);
        }
        dialog.setView(fields);
        dialog.setPositiveButton(labelOk, null);
        dialog.show();
        updateStravaStatus();
        new AccountStatusTask().start();
    }

    /**
     * The Strava sign-in's result (request 9007) connects the account.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9007 && resultCode == RESULT_OK) {
            stravaAccessToken = data.getStringExtra("access_token");
            stravaRefreshToken = data.getStringExtra("refresh_token");
            stravaAthleteName = data.getStringExtra("athlete");
            stravaExpiresAt = data.getLongExtra("expires_at", 0);
            stravaClient.accessToken = stravaAccessToken;
            updateStravaStatus();
        }
    }

    /**
     * Scans for a sensor of the chosen kind (BtScanListener 0-3) or asks for the ANT+ status.
     */
    void showSensors() {
        DialogBuilder dialog = new DialogBuilder(this, labelSensors);
        String[] items = { "Bluetooth", labelHeartRateSensor, labelPowerSensor, labelCadence, "ANT+" };
        dialog.setItems(items, (dialogInterface, which) -> {
            if (which == 4) {
                showSensorsDialog();
                return;
            }
            BtScanListener scan = new BtScanListener(this, this, which);
            scan.setSensorType(which);
            scan.setLanguage(language);
            scan.showScanDialog();
        });
        dialog.show();
    }

    /**
     * Asks for user name and password, starting from name; the user name also serves to reset the
     * password.
     */
    @Override
    void changeUser(String name) {
        DialogBuilder dialog = new DialogBuilder(this, labelLogin);
        EditText user = dialog.createEditText();
        EditText password = dialog.createEditText();
        user.setHint(labelUserName);
        user.setText(name);
        password.setHint(labelPassword);
        LinearLayout fields = new LinearLayout(this);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(user);
        fields.addView(password);
        dialog.setView(fields);
        dialog.setPositiveButton(labelOk, new LoginListener(dialog, user, password));
        dialog.setNegativeButton(labelPassword + " ?", new ResetPasswordListener(user));
        dialog.show();
    }

    /**
     * Logs in with the dialog's user name and password; on success LoginSuccessTask reports it.
     */
    class LoginListener implements DialogInterface.OnClickListener {
        final sTracksAccount outer = sTracksAccount.this;
        final DialogBuilder dialog;
        final EditText user;
        final EditText password;

        LoginListener(DialogBuilder dialog, EditText user, EditText password) {
            this.dialog = dialog;
            this.user = user;
            this.password = password;
        }

        public void onClick(DialogInterface dialogInterface, int which) {
            final String name = user.getText().toString().trim();
            final String secret = password.getText().toString();
            new BackgroundTask() {
                public void execute() {
                    AccountRequest request = newRequest(name, secret);
                    if (request.connect() == 0) {
                        userName = name;
                        userPassword = secret;
                        saveSettings();
                        request.submit();
                        handler.post(new DeferredTask(new LoginSuccessTask(LoginListener.this, dialog)));
                    } else {
                        showMessage(labelNotLoggedIn);
                    }
                }
            }.start();
        }
    }

    /**
     * Asks the server to send a new password to the address in input (AccountTask kind 3).
     */
    class ResetPasswordListener implements DialogInterface.OnClickListener {
        final sTracksAccount outer = sTracksAccount.this;
        final EditText input;

        ResetPasswordListener(EditText input) {
            this.input = input;
        }

        public void onClick(DialogInterface dialog, int which) {
            new AccountTask(this).start();
        }
    }
}
