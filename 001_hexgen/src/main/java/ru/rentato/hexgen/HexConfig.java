/*
 * Keeps the user's named colour presets in one insertion-ordered map. The map is read from JSON
 * once, when the class initialises, and the whole file is rewritten after each change. addPreset
 * caps the count at MAX_PRESETS by evicting the oldest entry, renamePreset keeps a renamed preset
 * in its position, and both end by calling save. IO failures are rethrown unchecked, so a failed
 * read fails class initialisation.
 */
package ru.rentato.hexgen;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import net.fabricmc.loader.api.FabricLoader;

/** The user's colour presets, kept in config/hexgen.json. */
public final class HexConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("hexgen.json");
    static final int MAX_PRESETS = 12;

    /** Preset name to its colours ("#ff8800"), oldest first. */
    public static final Map<String, String[]> USER_PRESETS = load();

    private HexConfig() {
    }

    private static Map<String, String[]> load() {
        try {
            if (!Files.exists(FILE)) return new LinkedHashMap<>();
            // The TypeToken makes Gson build a LinkedHashMap, so the file's key order becomes the
            // preset order and therefore the eviction order.
            return GSON.fromJson(Files.readString(FILE), new TypeToken<LinkedHashMap<String, String[]>>() {}.getType());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void save() {
        try {
            Files.createDirectories(FILE.getParent());
            // Writes the whole map pretty-printed, replacing the earlier file contents.
            Files.writeString(FILE, GSON.toJson(USER_PRESETS));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static boolean hasPreset(final String name) {
        return USER_PRESETS.containsKey(name);
    }

    /** The first free "Preset N". */
    public static String nextPresetName() {
        // Counts up from 1 until the translated name is free. With the names for 1 and 2 taken, it
        // returns the one for 3.
        for (int i = 1; ; i++) {
            final String name = HexUi.tr("preset.default", i);
            if (!hasPreset(name)) return name;
        }
    }

    /** Replaces the preset of that name in its place, or adds one at the end, dropping the oldest past 12. */
    public static void addPreset(final String name, final String[] colors) {
        // Only a new name can evict. Replacing an existing name keeps the size, so 12 presets plus
        // a replacement stay 12 with nothing lost. The first key is the oldest because re-putting
        // a key keeps its place.
        if (!hasPreset(name) && USER_PRESETS.size() >= MAX_PRESETS) {
            USER_PRESETS.remove(USER_PRESETS.keySet().iterator().next());
        }
        // put on an existing key keeps its insertion position, so a replaced preset stays where it
        // was.
        USER_PRESETS.put(name, colors);
        save();
    }

    /** Renames in place; false when {@code from} is missing or another preset holds {@code to}. */
    public static boolean renamePreset(final String from, final String to) {
        // Renaming a preset to its own name passes and just rewrites the file. Renaming "a" to "b"
        // when "b" already exists is refused.
        if (!hasPreset(from) || !from.equals(to) && hasPreset(to)) return false;
        // A key can't change in place, so the map is copied, cleared and refilled in the old order
        // with one key swapped. For example, [a, b] with a renamed to c gives [c, b].
        final Map<String, String[]> old = new LinkedHashMap<>(USER_PRESETS);
        USER_PRESETS.clear();
        old.forEach((name, colors) -> USER_PRESETS.put(name.equals(from) ? to : name, colors));
        save();
        return true;
    }
}
