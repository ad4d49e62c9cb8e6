// Stand-in for Minecraft's PlayerEntity: profile, inventory, XP level, screen handler and the server-side attack.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
    public final GameProfile profile;
    private final class_1661 inventory = new class_1661();
    public int field_7520;
    public class_1703 field_7512 = new class_1703();
    public boolean creative;

    protected class_1657(class_1937 world, GameProfile profile) {
        super(world, "player", 20.0F);
        this.profile = profile;
        this.uuid = profile.id();
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(profile.name());
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public boolean method_7337() {
        return creative;
    }

    /** A hit is critical while the player is falling. */
    public boolean method_75197(class_1297 target) {
        // Only fall distance counts; vanilla also needs airborne, a charged attack, no sprint.
        return fallDistance > 0.0;
    }

    /** The server-side attack: the attack-damage attribute's value, x1.5 on a critical hit. */
    public void method_7324(class_1297 target) {
        float damage = (float) method_5996(class_5134.field_23721).getValue();
        if (method_75197(target)) {
            damage *= 1.5F;
        }
        if (method_73183() instanceof class_3218 world) {
            target.method_64397(world, new class_1282(class_8111.PLAYER_ATTACK, this, this), damage);
        }
    }
}
