/*
 * Stand-in for Minecraft's Util: the shared pool of IO threads, and the date and time as screenshot
 * file names carry it (yyyy-MM-dd_HH.mm.ss).
 */
package net.minecraft;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class Util {
    private static final AtomicInteger IO_THREADS = new AtomicInteger();
    private static final ExecutorService IO_POOL = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "IO-Worker-" + IO_THREADS.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });
    private static final DateTimeFormatter FILE_NAME_DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH.mm.ss");

    public static ExecutorService ioPool() {
        return IO_POOL;
    }

    public static String getFilenameFormattedDateTime() {
        return LocalDateTime.now().format(FILE_NAME_DATE_TIME);
    }
}
