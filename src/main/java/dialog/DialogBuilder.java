/*
 * Wraps an AlertDialog.Builder so that a dialog's title, content view, buttons, icon and listeners
 * are collected first and applied only when show() runs. Setters pass what they can to the builder
 * and also keep copies in fields. show() then builds the dialog and, once it is on screen, uses
 * those copies to rewire buttons and the title icon, which the builder cannot do itself.
 * getPositiveButton, keepOpen and the layout call in showLarge all use the dialog that show()
 * creates, so show() must run first.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import dialogs.Refreshable;

/**
 * Builds and shows one AlertDialog. Buttons close the dialog after their listener, except on a
 * dialog made not cancelable: there only a button without a listener closes it, and the other
 * buttons' listeners close it themselves with dismiss() or close().
 */
public class DialogBuilder implements Refreshable {

    final Context context;
    final AlertDialog.Builder builder;
    /**
     * Set by show(); each call to show() creates a new dialog from the same builder.
     */
    AlertDialog dialog;
    View contentView;
    boolean cancelable = true;
    int iconTextResId = 0;
    /**
     * Slot 0 holds the positive button's listener and slot 1 the negative one's; a null slot means
     * that button keeps the builder's default click handling.
     */
    final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[2];
    /**
     * Stored here, not on the builder, because show() installs its own show listener and calls
     * this one last.
     */
    DialogInterface.OnShowListener showListener;
    View.OnClickListener iconListener;

    public DialogBuilder(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public DialogBuilder(Context context, String title) {
        this(context);
        setTitle(title);
    }

    public void setTitle(String title) {
        builder.setTitle(title);
    }

    public void setMessage(String message) {
        builder.setMessage(message);
    }

    public void setView(View view) {
        contentView = view;
        builder.setView(view);
    }

    public void setContentLayout(int layoutResId) {
        setView(LayoutInflater.from(context).inflate(layoutResId, null));
    }

    public View findViewById(int id) {
        // Searches the view given to setView or setContentLayout, so one of them must be called
        // first.
        return contentView.findViewById(id);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        // The flag is also read in show() to decide whether the buttons get their handlers
        // replaced.
        builder.setCancelable(cancelable);
    }

    public void setItems(String[] items, DialogInterface.OnClickListener listener) {
        builder.setItems(items, listener);
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        buttonListeners[0] = listener;
        builder.setPositiveButton(text, listener);
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        buttonListeners[1] = listener;
        builder.setNegativeButton(text, listener);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        builder.setOnCancelListener(listener);
    }

    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        showListener = listener;
    }

    /**
     * Shows the icon in the title; a click on it goes to listener.
     */
    public void setIcon(int iconResId, View.OnClickListener listener) {
        builder.setIcon(iconResId);
        iconListener = listener;
    }

    /**
     * The title icon's description, read out by accessibility services.
     */
    public void setIconText(int textResId) {
        iconTextResId = textResId;
    }

    /**
     * An id of 0 or less leaves the title without an icon and drops the listener.
     */
    public void setTitleIcon(int iconResId, View.OnClickListener listener) {
        if (iconResId > 0) {
            setIcon(iconResId, listener);
        }
    }

    public TextView createTextView() {
        return new TextView(context);
    }

    public EditText createEditText() {
        return new EditText(context);
    }

    public CheckBox createCheckBox() {
        return new CheckBox(context);
    }

    public Button getPositiveButton() {
        return dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    }

    public void show() {
        dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialogInterface) {
                // This runs in onShow because getButton only returns the buttons once the dialog
                // has been shown.
                if (!cancelable) {
                    keepOpen(DialogInterface.BUTTON_POSITIVE, buttonListeners[0]);
                    keepOpen(DialogInterface.BUTTON_NEGATIVE, buttonListeners[1]);
                }
                // Looks up the standard title icon view; it may be absent, and then the click
                // listener and description are skipped.
                View icon = dialog.findViewById(android.R.id.icon);
                if (icon != null && iconListener != null) {
                    icon.setOnClickListener(iconListener);
                    if (iconTextResId != 0) icon.setContentDescription(context.getString(iconTextResId));
                }
                if (showListener != null) {
                    showListener.onShow(dialogInterface);
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows the dialog over the whole width of the screen.
     */
    public void showLarge() {
        show();
        // Runs after show() so that the dialog and its window already exist.
        dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    void keepOpen(final int which, final DialogInterface.OnClickListener listener) {
        Button button = dialog.getButton(which);
        // Skipping a button without a listener leaves AlertDialog's own handler in place, so that
        // button still closes the dialog.
        if (button == null || listener == null) return;
        // Setting the View's click listener replaces AlertDialog's handler, which would otherwise
        // dismiss the dialog after calling the listener.
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                listener.onClick(dialog, which);
            }
        });
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void close() {
        // Has the same effect as dismiss(), so button listeners may call either one.
        dismiss();
    }
}
