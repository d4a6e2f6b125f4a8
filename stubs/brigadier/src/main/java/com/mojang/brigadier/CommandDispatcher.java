// Stand-in for Brigadier's dispatcher: walks the registered command tree word by word.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /**
     * Returns nothing here; Brigadier's register returns the built literal node.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> nodes = roots;
        Command<S> command = null;
        while (reader.canRead()) {
            int start = reader.getCursor();
            ArgumentBuilder<S, ?> match = null;
            CommandSyntaxException error = null;
            // Nodes are tried in registration order and the first whose parse succeeds wins;
            // Brigadier instead parses all relevant children and keeps the best result.
            for (ArgumentBuilder<S, ?> node : nodes) {
                try {
                    // A node matches only when its text ends at a space or at the end of the input.
                    if (node.parse(reader, arguments) && (!reader.canRead() || reader.peek() == ' ')) {
                        match = node;
                        break;
                    }
                } catch (CommandSyntaxException e) {
                    error = e;
                }
                reader.setCursor(start);
            }
            if (match == null) throw error != null ? error : CommandSyntaxException.unknown();
            if (reader.canRead()) reader.skip();
            nodes = match.getArguments();
            command = match.getCommand();
        }
        if (command == null) throw CommandSyntaxException.unknown();
        return command.run(new CommandContext<>(source, arguments));
    }
}
