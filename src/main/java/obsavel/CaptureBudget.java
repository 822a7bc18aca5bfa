/*
 * Admits captures against a fixed byte limit and a fixed count of concurrent requests, and hands
 * out one Lease per admitted reservation. A lease gives back its bytes and its request slot when
 * it is closed, and only once. snapshot reports current and peak usage under the same lock.
 */
package obsavel;

import java.util.concurrent.atomic.AtomicBoolean;

/** Fail-closed byte and request accounting for in-flight capture memory. */
public final class CaptureBudget {
    private final long limitBytes;
    private final int limitRequests;
    /**
     * Bytes and counts only change under this object's monitor, and the peak fields only ever
     * grow.
     */
    private long usedBytes;
    private long peakBytes;
    private int requests;
    private int peakRequests;

    public CaptureBudget(long limitBytes, int limitRequests) {
        if (limitBytes <= 0 || limitRequests <= 0) throw new IllegalArgumentException("Positive limits required");
        this.limitBytes = limitBytes;
        this.limitRequests = limitRequests;
    }

    public synchronized Lease tryReserve(long bytes) {
        if (bytes <= 0) throw new IllegalArgumentException("Positive reservation required");
        // Comparing with the remaining headroom, rather than computing usedBytes + bytes, avoids
        // long overflow. A null result means the caller must fall back, because nothing is queued.
        if (requests >= limitRequests || bytes > limitBytes - usedBytes) return null;
        usedBytes += bytes;
        requests++;
        peakBytes = Math.max(peakBytes, usedBytes);
        peakRequests = Math.max(peakRequests, requests);
        return new Lease(this, bytes);
    }

    public synchronized Snapshot snapshot() {
        return new Snapshot(limitBytes, limitRequests, usedBytes, requests, peakBytes, peakRequests);
    }

    private synchronized void release(long bytes) {
        usedBytes -= bytes;
        requests--;
    }

    public record Snapshot(long limitBytes, int limitRequests, long reservedBytes, int requests, long peakBytes, int peakRequests) {}

    public static final class Lease implements AutoCloseable {
        private final CaptureBudget budget;
        private final long bytes;
        private final AtomicBoolean closed = new AtomicBoolean();

        private Lease(CaptureBudget budget, long bytes) {
            this.budget = budget;
            this.bytes = bytes;
        }

        public long bytes() { return bytes; }

        @Override
        public void close() {
            // The CAS makes repeated closes harmless, so a failure path and the save path can both
            // close the same lease without crediting it twice.
            if (closed.compareAndSet(false, true)) budget.release(bytes);
        }
    }
}
