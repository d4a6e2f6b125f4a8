/*
 * Tests LogUpload with controllable collaborators. The sender returns the reply field, the
 * executor queues tasks in client, the clock reads now, and all uploads in a test share one gate.
 * Queued work runs only when frame is called, so each test decides exactly when a reply takes
 * effect.
 */
package ru.rentato.hexgen.fslog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

class LogUploadTest {
    /**
     * Tasks handed to the executor; frame runs them and then clears them.
     */
    private final List<Runnable> client = new ArrayList<>();
    /**
     * A clock in ms held in an array, so the lambda sees each change.
     */
    private final long[] now = {1_000_000};
    /**
     * Shared by every upload made here, which lets one upload make another BUSY or COOLDOWN.
     */
    private final LogUpload.Gate gate = new LogUpload.Gate();
    /**
     * Returned by every send; a test swaps it before a retry.
     */
    private CompletableFuture<LogUpload.Result> reply = new CompletableFuture<>();

    private LogUpload<String> upload(List<String> lines) {
        return new LogUpload<>(lines, l -> reply, client::add, () -> now[0], gate);
    }

    private void frame() {
        client.forEach(Runnable::run);
        client.clear();
    }

    @Test
    void refusalsAndTheSharedGate() {
        // An empty line list is refused with EMPTY.
        assertEquals(LogUpload.Start.EMPTY, upload(List.of()).start());
        LogUpload<String> a = upload(List.of("x")), b = upload(List.of("y"));
        assertEquals(LogUpload.Start.STARTED, a.start());
        assertEquals(LogUpload.Start.ALREADY, a.start());
        // b is refused while a is in flight on the same gate.
        assertEquals(LogUpload.Start.BUSY, b.start());
        reply.complete(new LogUpload.Result("http://log/1", null, 0));
        frame();
        assertEquals(LogUpload.State.DONE, a.state());
        // A finished successful upload refuses to start again.
        assertEquals(LogUpload.Start.ALREADY, a.start());
        now[0] += 1_000;
        // One second after a success, the gate still refuses others with COOLDOWN.
        assertEquals(LogUpload.Start.COOLDOWN, b.start());
        // With the clock 1 s past the success, 14 s remain, so the cooldown here is 15 s.
        assertEquals(14, b.refusedWait());
        now[0] += 14_000;
        // At 15 s after the success, the gate lets b start.
        assertEquals(LogUpload.Start.STARTED, b.start());
    }

    @Test
    void failuresMayBeRetried() {
        LogUpload<String> u = upload(List.of("x"));
        u.start();
        // A failed future, such as a refused connection, becomes the error "network".
        reply.completeExceptionally(new java.io.IOException("refused"));
        frame();
        assertEquals(new LogUpload.Result(null, "network", 0), u.result());
        // A null reply maps to "server". A failed upload may start again, unlike a finished one.
        reply = CompletableFuture.completedFuture(null);
        assertEquals(LogUpload.Start.STARTED, u.start());
        frame();
        assertEquals(new LogUpload.Result(null, "server", 0), u.result());
        assertEquals(LogUpload.State.FAILED, u.state());
    }

    @Test
    void aResultAfterCloseGoesToTheHook() {
        List<LogUpload.Result> heard = new ArrayList<>();
        LogUpload<String> u = upload(List.of("x"));
        u.onResultAfterClose(heard::add);
        u.start();
        // Closed before the reply arrives, so the result goes to the hook.
        u.close();
        reply.complete(new LogUpload.Result(null, "rate", 9));
        frame();
        // The hook receives the Result exactly as it came back, wait included.
        assertEquals(List.of(new LogUpload.Result(null, "rate", 9)), heard);
    }
}
