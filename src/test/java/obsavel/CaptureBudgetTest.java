/*
 * Checks that CaptureBudget admits reservations against both a byte cap and a request-count cap,
 * that a lease gives its share back once when closed, and that the snapshot keeps the peaks.
 */
package obsavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class CaptureBudgetTest {
    @Test
    void admitsByBytesWithoutOverflowAndByCount() {
        CaptureBudget bytes = new CaptureBudget(100, 10);
        assertNotNull(bytes.tryReserve(60));
        // With 60 held, 41 more would make 101 of 100 and is refused, while 40 fills the cap
        // exactly.
        assertNull(bytes.tryReserve(41));
        assertNotNull(bytes.tryReserve(40));

        CaptureBudget huge = new CaptureBudget(Long.MAX_VALUE, 10);
        assertNotNull(huge.tryReserve(Long.MAX_VALUE - 1));
        // Adding MAX_VALUE to the MAX_VALUE - 1 already held would overflow a long, and the
        // reservation must still be refused.
        assertNull(huge.tryReserve(Long.MAX_VALUE));

        CaptureBudget count = new CaptureBudget(100, 2);
        assertNotNull(count.tryReserve(1));
        assertNotNull(count.tryReserve(1));
        assertNull(count.tryReserve(1));

        assertThrows(IllegalArgumentException.class, () -> count.tryReserve(0));
        assertThrows(IllegalArgumentException.class, () -> new CaptureBudget(0, 1));
    }

    @Test
    void aLeaseGivesBackOnceAndTheSnapshotKeepsThePeaks() {
        CaptureBudget budget = new CaptureBudget(100, 2);
        CaptureBudget.Lease first = budget.tryReserve(70);
        CaptureBudget.Lease second = budget.tryReserve(30);
        // The fields are byte cap, request cap, bytes held, requests held, peak bytes and peak
        // requests.
        assertEquals(new CaptureBudget.Snapshot(100, 2, 100, 2, 100, 2), budget.snapshot());
        first.close();
        // The second close gives nothing back: 30 bytes stay held, not -40.
        first.close();
        assertEquals(new CaptureBudget.Snapshot(100, 2, 30, 1, 100, 2), budget.snapshot());
        assertNotNull(budget.tryReserve(70));
        // 70 and 30 fill both caps again, so even a single byte is refused.
        assertNull(budget.tryReserve(1));
        second.close();
        assertEquals(new CaptureBudget.Snapshot(100, 2, 70, 1, 100, 2), budget.snapshot());
    }
}
