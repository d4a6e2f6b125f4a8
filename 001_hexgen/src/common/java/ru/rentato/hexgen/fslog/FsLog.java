package ru.rentato.hexgen.fslog;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Entry point: boots the chat recorder and the log command.
 * The upload endpoint is overridable with {@code -Dfslog.endpoint}.
 */
public final class FsLog {
    public static final String ENDPOINT = "https://hexgen.example/api/chatlog.php";

    private static boolean started;

    private FsLog() {
    }

    static String endpoint() {
        final String sys = System.getProperty("fslog.endpoint");
        // An unset or blank property falls back to the built-in endpoint.
        return sys == null || sys.isBlank() ? ENDPOINT : sys;
    }

    public static void init() {
        // Repeat calls do nothing, so the recorder and command are registered only once.
        if (started) return;
        started = true;
        ChatBuffer.register();
        LogCommand.register();
    }

    /** Whether {@link #init()} has run. */
    public static boolean active() {
        return started;
    }

    /** Version of any loaded mod by id; "?" if absent. */
    static String version(final String modId) {
        return FabricLoader.getInstance().getModContainer(modId)
                .map(m -> m.getMetadata().getVersion().getFriendlyString())
                .orElse("?");
    }
}
