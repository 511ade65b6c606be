package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the app's account server, which can't be had: it listens on 127.0.0.1 and speaks
 * the app's line protocol (net.ServerConnection). A client sends "CLIENT name", "USER name" and
 * "PASSWORD password"; an unknown user or a wrong password gets "NO", else "OK" and one reply line:
 * the address a new password goes to when the password is "no_check" (a reset request), else
 * "first-name last-name expiry-seconds". "SUBMIT" then carries the request out: a reset gives the
 * user a new password, recorded in resets and printed in place of the mail.
 *   java stubs/AccountServer.java PORT NAME:PASSWORD:ADDRESS:FIRST:LAST:EXPIRY ...
 */
public class AccountServer implements Runnable {

    final ServerSocket server;
    final List<String[]> users = new ArrayList<>();
    public final List<String> resets = new ArrayList<>();

    public AccountServer(int port, String... users) throws IOException {
        server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
        for (String user : users) {
            this.users.add(user.split(":"));
        }
    }

    public static void main(String[] args) throws IOException {
        String[] users = new String[args.length - 1];
        System.arraycopy(args, 1, users, 0, users.length);
        AccountServer server = new AccountServer(Integer.parseInt(args[0]), users);
        System.out.println("account server on 127.0.0.1:" + server.getPort());
        server.run();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void run() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                new Thread(() -> serve(socket)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Looks a user up by name or address, ignoring case. */
    synchronized String[] find(String name) {
        for (String[] user : users) {
            if (user[0].equalsIgnoreCase(name) || user[2].equalsIgnoreCase(name)) {
                return user;
            }
        }
        return null;
    }

    void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            PrintWriter out = new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8);
            String client = value(in, "CLIENT ");
            String[] user = find(value(in, "USER "));
            String password = value(in, "PASSWORD ");
            boolean reset = "no_check".equals(password);
            if (client == null || user == null || !reset && !user[1].equals(password)) {
                out.println("NO");
                return;
            }
            out.println("OK");
            out.println(reset ? user[2] : user[3] + " " + user[4] + " " + user[5]);
            if ("SUBMIT".equals(in.readLine())) {
                if (reset) {
                    synchronized (this) {
                        user[1] = UUID.randomUUID().toString().substring(0, 8);
                        resets.add(user[0] + " " + user[2]);
                    }
                    System.out.println("mail to " + user[2] + ": new password for " + user[0] + ": " + user[1]);
                }
                out.println("DONE");
            }
        } catch (IOException e) {
            System.out.println(e);
        }
    }

    /** The rest of the next line when it starts with key, else null. */
    static String value(BufferedReader in, String key) throws IOException {
        String line = in.readLine();
        return line != null && line.startsWith(key) ? line.substring(key.length()) : null;
    }

    public void close() throws IOException {
        server.close();
    }
}
