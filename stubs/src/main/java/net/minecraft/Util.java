/*
 * Stand-in for Minecraft's Util: the clock, the date as a file name, the I/O thread pool and the
 * platform's open-URI call.
 */
package net.minecraft;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Util {
    private static final ExecutorService IO_POOL = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "IO-Worker");
        thread.setDaemon(true);
        return thread;
    });

    private static final DateTimeFormatter FILE_NAME_DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH.mm.ss");

    private Util() {
    }

    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }

    public static ExecutorService ioPool() {
        return IO_POOL;
    }

    public static String getFilenameFormattedDateTime() {
        return LocalDateTime.now().format(FILE_NAME_DATE_TIME);
    }

    public static OS getPlatform() {
        return OS.LINUX;
    }

    /** The platform: opening an address hands it to the desktop; here each one opened is kept. */
    public enum OS {
        LINUX;

        private final java.util.List<String> opened = new java.util.ArrayList<>();

        public void openUri(String uri) {
            opened.add(uri);
        }

        public void openUri(java.net.URI uri) {
            openUri(uri.toString());
        }

        public java.util.List<String> opened() {
            return opened;
        }
    }
}
