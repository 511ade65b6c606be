package server;

import android.content.Context;

import connection.TrackingConnection;
import net.ServerConnection;

/**
 * A request to the account server whose answer goes to onResponse. submit() sends it, reads the
 * server's answer line, hands it on and closes the connection.
 */
public abstract class ServerRequest extends ServerConnection {

    protected final Context context;
    protected final TrackingConnection trackingConnection;
    protected final float settings;

    public ServerRequest(Context context, TrackingConnection trackingConnection, float settings) {
        this.context = context;
        this.trackingConnection = trackingConnection;
        this.settings = settings;
    }

    /**
     * Called on the thread of submit() with the server's answer, "" when there is none.
     */
    public abstract void onResponse(String response);

    @Override
    public void submit() {
        super.submit();
        String response = readReply();
        close();
        onResponse(response);
    }
}
