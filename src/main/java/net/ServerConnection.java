package net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The app's client of its account server, one text line per message. connect() sends
 * "CLIENT name", "USER name" and "PASSWORD password" and the server answers "OK" or a refusal;
 * then the server's reply lines are read with readReply(), and submit() sends "SUBMIT" to carry
 * out the request.
 */
public class ServerConnection {

    static final int TIMEOUT = 10000;

    String host = "";
    int port;
    String clientName = "";
    String userName = "";
    String password = "";
    Socket socket;
    BufferedReader reader;
    Writer writer;

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Opens a new connection and logs in. Returns 0 when the server answers "OK", 1 when it
     * can't be reached and 2 when it refuses.
     */
    public int connect() {
        close();
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), TIMEOUT);
            socket.setSoTimeout(TIMEOUT);
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            send("CLIENT " + clientName);
            send("USER " + userName);
            send("PASSWORD " + password);
            return "OK".equals(reader.readLine()) ? 0 : 2;
        } catch (IOException e) {
            close();
            return 1;
        }
    }

    /**
     * The next line the server sends; "" when there is none.
     */
    public String readReply() {
        try {
            String line = reader.readLine();
            return line == null ? "" : line;
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Sends "SUBMIT", which has the server carry out the request.
     */
    public void submit() {
        try {
            send("SUBMIT");
        } catch (IOException e) {
            close();
        }
    }

    void send(String line) throws IOException {
        writer.write(line + "\n");
        writer.flush();
    }

    protected void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
            }
            socket = null;
        }
    }
}
