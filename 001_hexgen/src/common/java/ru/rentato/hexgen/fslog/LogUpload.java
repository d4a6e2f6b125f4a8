package ru.rentato.hexgen.fslog;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.LongSupplier;

/**
 * Upload state machine for one open screen. START is refused while an upload is
 * in flight or done (SENDING/DONE) or while the shared {@link Gate} is busy or
 * cooling down. Closing the screen does not stop a running upload; a late result
 * then goes to the after-close hook. Only {@code url != null} reports success;
 * anything else is a failure that may be retried.
 */
public final class LogUpload<E> {
    /** Outcome from the transport; {@code url == null} means failure. */
    public record Result(String url, String error, int waitSec) {
    }

    public enum State {READY, SENDING, DONE, FAILED}

    public enum Start {STARTED, ALREADY, EMPTY, BUSY, COOLDOWN}

    /**
     * Upload gate shared by all uploads using it: one send at a time, and a
     * cooldown after each success.
     */
    public static final class Gate {
        public static final long COOLDOWN_MS = 15_000;

        private boolean busy;
        /**
         * Half of Long.MIN_VALUE keeps lastSuccess + COOLDOWN_MS - now from overflowing, so no
         * cooldown applies before the first success.
         */
        private long lastSuccess = Long.MIN_VALUE / 2;

        public boolean busy() {
            return busy;
        }

        public int waitSec(final long now) {
            final long left = lastSuccess + COOLDOWN_MS - now;
            // Rounds up to whole seconds: 14001 ms left gives 15, 1 ms gives 1.
            return left > 0 ? (int) ((left + 999) / 1000) : 0;
        }
    }

    public static final Gate GATE = new Gate();

    private final List<E> snapshot;
    private final Function<List<E>, CompletableFuture<Result>> transport;
    private final Executor client;
    private final LongSupplier clock;
    private final Gate gate;

    private State state = State.READY;
    private Result result;
    private int refusedWait;
    // False once the owning screen has closed.
    private boolean open = true;
    private Consumer<Result> afterClose = r -> {
    };

    public LogUpload(final List<E> snapshot,
                     final Function<List<E>, CompletableFuture<Result>> transport,
                     final Executor client, final LongSupplier clock, final Gate gate) {
        // The copy fixes what will be sent; later changes to the caller's list do not reach it,
        // and null elements are rejected here.
        this.snapshot = List.copyOf(snapshot);
        this.transport = transport;
        this.client = client;
        this.clock = clock;
        this.gate = gate;
    }

    public List<E> snapshot() {
        return snapshot;
    }

    public State state() {
        return state;
    }

    public Result result() {
        return result;
    }

    public int refusedWait() {
        return refusedWait;
    }

    public boolean sending() {
        return state == State.SENDING;
    }

    /** Whether {@link #start()} would currently begin an upload. */
    public boolean canStart() {
        return !snapshot.isEmpty()
                && (state == State.READY || state == State.FAILED)
                && !gate.busy()
                && gate.waitSec(clock.getAsLong()) == 0;
    }

    /** Completion hook invoked only if the screen was closed before Result arrived. */
    public void onResultAfterClose(final Consumer<Result> c) {
        this.afterClose = c == null ? r -> {
        } : c;
    }

    /** Mark the owning screen closed; a late result is delivered via afterClose instead. */
    public void close() {
        this.open = false;
    }

    /** Mark the owning screen open again; a late result no longer goes to afterClose. */
    public void reopen() {
        this.open = true;
    }

    /**
     * The only allowed move: READY/FAILED → SENDING. Never from SENDING/DONE.
     */
    public Start start() {
        if (snapshot.isEmpty()) return Start.EMPTY;
        if (state == State.SENDING || state == State.DONE) return Start.ALREADY;
        if (gate.busy) return Start.BUSY;
        final int wait = gate.waitSec(clock.getAsLong());
        if (wait > 0) {
            this.refusedWait = wait;
            return Start.COOLDOWN;
        }

        // The gate is taken before calling the transport and released only in finish, so a second
        // start meanwhile gets BUSY.
        gate.busy = true;
        state = State.SENDING;
        // Clears the previous failure's result when retrying.
        result = null;
        CompletableFuture<Result> f;
        try {
            f = transport.apply(snapshot);
        } catch (final RuntimeException e) {
            f = CompletableFuture.failedFuture(e);
        }
        if (f == null) {
            // A transport that returns null instead of a future still ends the
            // upload through finish on the client executor.
            f = CompletableFuture.completedFuture(null);
        }
        // Completion may arrive on any thread; finish is handed to the client executor, so state
        // and gate are changed only there.
        f.whenComplete((r, err) -> client.execute(() -> finish(r, err)));
        return Start.STARTED;
    }

    private void finish(final Result r, final Throwable err) {
        gate.busy = false;
        // An exception maps to "network" and a null result to "server", both with no wait.
        final Result res = err != null ? new Result(null, "network", 0)
                : r != null ? r : new Result(null, "server", 0);
        result = res;
        if (res.url() != null) {
            // Only a success starts the shared cooldown; failures leave lastSuccess unchanged.
            gate.lastSuccess = clock.getAsLong();
            state = State.DONE;
        } else {
            state = State.FAILED; // a failure may be retried at once
        }
        // While the screen is open, it reads state and result itself, so the hook is not called.
        if (!open) afterClose.accept(res);
    }
}
