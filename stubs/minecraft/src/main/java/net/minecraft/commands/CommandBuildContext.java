// Stand-in for the game's registry access handed to command registration; the host passes none.
package net.minecraft.commands;

/**
 * Empty here, unlike the game's interface, which supplies registry lookups.
 */
public interface CommandBuildContext {
}
