/*
 * Runs a daemon loop that logs the heap in use (total minus free, in KB), then sleeps 30 seconds,
 * until it is interrupted.
 */
package monitor;

import com.torbedor.iReader.tools.LOG;

/**
 * Logs the memory in use every half minute (seen only while LOG is enabled).
 */
public class MonitorThread extends Thread {
    static final long INTERVAL_MS = 30 * 1000;

    public MonitorThread() {
        super("MonitorThread");
        // A daemon thread does not keep the process alive when it exits.
        setDaemon(true);
    }

    @Override
    public void run() {
        Runtime runtime = Runtime.getRuntime();
        while (!isInterrupted()) {
            LOG.I("Monitor", "memory used " + (runtime.totalMemory() - runtime.freeMemory()) / 1024 + " KB");
            try {
                Thread.sleep(INTERVAL_MS);
            } catch (InterruptedException e) {
                // Sleep consumes the interrupt and clears the flag, so the loop must end here
                // instead of relying on isInterrupted.
                return;
            }
        }
    }
}
