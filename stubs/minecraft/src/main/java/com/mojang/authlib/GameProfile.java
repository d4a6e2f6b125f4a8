// Stand-in for Mojang's player profile; only its type appears in the chat event.
package com.mojang.authlib;

public final class GameProfile {
    private GameProfile() {
    }
}
