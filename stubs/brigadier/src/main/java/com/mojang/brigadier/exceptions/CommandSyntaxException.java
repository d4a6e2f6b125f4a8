// Stand-in for Brigadier's syntax error, carrying its readable message.
package com.mojang.brigadier.exceptions;

/**
 * Brigadier's getMessage also adds the input position; this stub's is the bare text.
 */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }

    public static CommandSyntaxException unknown() {
        return new CommandSyntaxException("Unknown or incomplete command");
    }
}
