/*
 * Shared pool of two threads for background IO work such as advertising id fetches.
 */
package app.util2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IoExecutors {
    public static ExecutorService ioExecutor = Executors.newFixedThreadPool(2);


}
