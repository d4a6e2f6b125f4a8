// Stand-in for the game client: the client-thread executor, the open screen, the font, the
// clipboard and the chat.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;

public class Minecraft implements Executor {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final Gui gui = new Gui();
    public Screen screen;
    // The window size in GUI pixels.
    private int width = 427, height = 240;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Queues the task for the next frame, from any thread. */
    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    public void tick() {
        runTasks();
        if (screen != null) screen.tick();
    }

    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        // A null stays null here; the game opens the title screen instead when no world is loaded.
        screen = next;
        if (next != null) {
            next.added();
            next.init(width, height);
        }
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        if (screen != null) screen.init(width, height);
    }
}
