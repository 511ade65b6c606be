package dialogs;

/**
 * Something shown for a while that can be taken down again; a dialog.DialogBuilder is one.
 */
public interface Refreshable {
    void dismiss();
}
