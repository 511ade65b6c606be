package com.cyratia.stracks;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import dialog.DialogBuilder;
import worker.BackgroundTask;

/**
 * The user's account on the app's server: login and password reset.
 */
public abstract class sTracksAccount extends sTracksLayout {
    /** Handed to each server request. */
    float serverSettings = 1.0F;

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
                    AccountRequest request = new AccountRequest(outer, outer, null, serverSettings);
                    request.setHost(hostStracks);
                    request.setPort(9667);
                    request.setClientName(appName);
                    request.setUserName(name);
                    request.setPassword(secret);
                    if (request.connect() == 0) {
                        userName = name;
                        userPassword = secret;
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
