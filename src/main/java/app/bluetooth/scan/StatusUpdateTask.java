package app.bluetooth.scan;

/**
 * Counts the seconds left of a scan down by one, once a second, while above 1.
 */
class StatusUpdateTask implements Runnable {

    final ScanStartListener listener;

    StatusUpdateTask( ScanStartListener listener ) {
        this.listener = listener;
    }

    public void run() {
        int seconds = Integer.parseInt( listener.timeoutText.getText().toString() ) - 1;
        listener.timeoutText.setText( String.valueOf( seconds ) );
        if ( seconds > 1 ) {
            listener.dialog.handler.postDelayed( this, 1000 );
        }
    }
};
