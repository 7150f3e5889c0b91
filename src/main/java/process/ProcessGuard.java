/*
 * Holds one process-wide flag; it is volatile so that a write on one thread is seen by other
 * threads.
 */
package process;

/**
 * While keepAlive is true the process is not ended on KillProcessReceiver's request.
 */
public class ProcessGuard {
    public static volatile boolean keepAlive;
}
