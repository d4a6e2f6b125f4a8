// Stand-in for Fabric Loader: finds the mods by the fabric.mod.json files on the class path,
// and creates their entrypoints.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.loader.api.metadata.ModMetadata;

/**
 * A final class here, while Fabric's FabricLoader is an interface; only class-path fabric.mod.json
 * files count, so Fabric's built-in minecraft and java mods are absent.
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Map<String, Mod> mods = new LinkedHashMap<>();

    /** One mod: its metadata, version and entrypoints from its fabric.mod.json. */
    private record Mod(String id, String version, JsonObject entrypoints)
            implements ModContainer, ModMetadata, Version {
        public ModMetadata getMetadata() { return this; }
        public String getId() { return id; }
        public Version getVersion() { return this; }
        public String getFriendlyString() { return version; }
    }

    private FabricLoader() {
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
                    String id = json.get("id").getAsString();
                    JsonObject entrypoints = json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : new JsonObject();
                    mods.put(id, new Mod(id, json.get("version").getAsString(), entrypoints));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    public Collection<ModContainer> getAllMods() {
        return Collections.unmodifiableCollection(mods.values());
    }

    /** Each entrypoint under the key: a class made with its no-argument constructor, or a Class::staticMethod. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Mod mod : mods.values()) {
            if (!mod.entrypoints().has(key)) continue;
            for (JsonElement e : mod.entrypoints().getAsJsonArray(key)) {
                String value = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
                // Only Class and Class::method values work here; Fabric's adapter also takes
                // Class::field and reports failures as EntrypointException.
                String[] parts = value.split("::");
                try {
                    Class<?> cls = Class.forName(parts[0], true, FabricLoader.class.getClassLoader());
                    out.add(type.cast(parts.length == 1 ? cls.getDeclaredConstructor().newInstance()
                            : Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                            (proxy, method, args) -> cls.getMethod(parts[1], method.getParameterTypes()).invoke(null, args))));
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException("Bad entrypoint " + value + " of mod " + mod.id(), ex);
                }
            }
        }
        return out;
    }

    public Path getGameDir() {
        // The working folder here; Fabric gives the game folder set at launch.
        return Path.of("").toAbsolutePath();
    }

    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }
}
