// Stand-in for authlib's GameProfile: a player's id and name (a record, as in recent authlib).
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
