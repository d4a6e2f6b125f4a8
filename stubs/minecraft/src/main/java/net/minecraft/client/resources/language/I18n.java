// Stand-in for the game's translations: every loaded mod's assets/<id>/lang/en_us.json.
package net.minecraft.client.resources.language;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

import com.google.gson.JsonParser;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

public final class I18n {
    private static final Map<String, String> LANGUAGE = load();

    private I18n() {
    }

    private static Map<String, String> load() {
        Map<String, String> map = new HashMap<>();
        try {
            for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
                // Only the en_us file is read, once at class load; the game puts the selected
                // language on top of en_us and reloads it with resource packs.
                String path = "assets/" + mod.getMetadata().getId() + "/lang/en_us.json";
                for (URL url : Collections.list(I18n.class.getClassLoader().getResources(path))) {
                    try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        JsonParser.parseReader(in).getAsJsonObject().entrySet()
                                .forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return map;
    }

    /** The translation formatted with the arguments; a missing key shows as itself. */
    public static String get(String key, Object... args) {
        String format = LANGUAGE.getOrDefault(key, key);
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + format;
        }
    }
}
