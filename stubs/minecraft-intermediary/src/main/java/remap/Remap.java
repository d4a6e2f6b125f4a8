// Builds the intermediary-named game stand-in: the classes of stubs/minecraft, renamed with ASM by
// mappings.txt, as Fabric remaps the game. A member not in the mappings keeps its name; one that
// overrides or inherits a mapped member takes that member's name.
package remap;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

public final class Remap extends Remapper {
    // "Owner" for a class, "Owner.name" or "Owner.name(descriptor)" for a member, to its new name.
    private final Map<String, String> names = new HashMap<>();
    private final Map<String, ClassReader> classes = new HashMap<>();

    /** Arguments: the classes folder of stubs/minecraft, the output folder, the mappings file. */
    public static void main(String[] args) throws IOException {
        Remap remap = new Remap();
        String owner = null;
        for (String line : Files.readAllLines(Path.of(args[2]))) {
            String[] words = line.strip().split(" ");
            if (line.isBlank() || line.startsWith("#")) continue;
            if (line.startsWith(" ")) remap.names.put(owner + "." + words[0], words[1]);
            else remap.names.put(owner = words[0], words[1]);
        }
        try (Stream<Path> files = Files.walk(Path.of(args[0]))) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                ClassReader reader = new ClassReader(Files.readAllBytes(file));
                remap.classes.put(reader.getClassName(), reader);
            }
        }
        for (ClassReader reader : remap.classes.values()) {
            ClassWriter writer = new ClassWriter(0);
            reader.accept(new ClassRemapper(writer, remap), 0);
            Path target = Path.of(args[1], remap.map(reader.getClassName()) + ".class");
            Files.createDirectories(target.getParent());
            Files.write(target, writer.toByteArray());
        }
    }

    @Override
    public String map(String internalName) {
        return names.getOrDefault(internalName, internalName);
    }

    @Override
    public String mapMethodName(String owner, String name, String descriptor) {
        return member(owner, name, descriptor);
    }

    @Override
    public String mapFieldName(String owner, String name, String descriptor) {
        return member(owner, name, "");
    }

    @Override
    public String mapRecordComponentName(String owner, String name, String descriptor) {
        return member(owner, name, "");
    }

    /** The member's new name, looked up in its class, then in its supertypes. */
    private String member(String owner, String name, String descriptor) {
        String found = names.getOrDefault(owner + "." + name + descriptor, names.get(owner + "." + name));
        if (found != null) return found;
        ClassReader reader = classes.get(owner);
        if (reader == null) return name;
        List<String> supers = new ArrayList<>(List.of(reader.getInterfaces()));
        if (reader.getSuperName() != null) supers.add(reader.getSuperName());
        for (String type : supers) {
            String inherited = member(type, name, descriptor);
            if (!inherited.equals(name)) return inherited;
        }
        return name;
    }
}
