// Stand-in for the game's typed character.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint) {
}
