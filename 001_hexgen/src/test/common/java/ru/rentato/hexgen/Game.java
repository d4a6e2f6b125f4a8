/*
 * Launches the client main class in a child JVM on the test classpath, feeds it scripted input
 * lines and returns everything it printed. server starts the chat-log server in this JVM on a free
 * port. play blocks until the child closes its output, so each script must let the process exit.
 */
package ru.rentato.hexgen;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import ru.rentato.hexgen.chatlog.ChatlogServer;

/**
 * Runs the game stand-in's start with the module's mod, as the README does, and gives its output.
 * Both variants' tests compile it.
 */
public final class Game {
    private Game() {
    }

    public static String play(Path dir, String endpoint, String... lines) throws IOException, InterruptedException {
        // Uses the running JVM's binary and classpath and passes the endpoint as the
        // fslog.endpoint property. The working directory is dir, so files such as
        // config/hexgen.json land there.
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Dfslog.endpoint=" + endpoint,
                "net.minecraft.client.main.Main").directory(dir.toFile()).redirectErrorStream(true).start();
        // The lines are joined with newlines, and closing stdin afterwards marks the end of the
        // script.
        try (OutputStream in = p.getOutputStream()) {
            in.write(String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
        }
        // stderr is merged into stdout, so reading this one stream to its end also collects error
        // output.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out;
    }

    /** Starts the chat-log server stand-in on a free port; gives its upload endpoint. */
    public static String server() throws IOException {
        int port;
        // Port 0 lets the OS pick a free port, which is read before the socket closes.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // main must return once the server is listening, since the endpoint is handed back right
        // after.
        ChatlogServer.main(new String[]{String.valueOf(port), "30"});
        return "http://127.0.0.1:" + port + "/api/chatlog.php";
    }
}
