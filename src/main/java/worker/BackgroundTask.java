package worker;

/**
 * Runs execute() once on a thread of its own; start() returns at once.
 */
public abstract class BackgroundTask {

    public abstract void execute();

    public void start() {
        new Thread(new Runnable() {
            public void run() {
                execute();
            }
        }).start();
    }
}
