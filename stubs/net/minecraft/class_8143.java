// Stand-in for Minecraft's EntityDamageS2CPacket: who was damaged, by what type, and the attacker's and direct source's ids.
package net.minecraft;

/**
 * No source position, unlike vanilla's packet.
 */
public record class_8143(int comp_1267, class_5321<class_8110> sourceType, int sourceCauseId, int sourceDirectId) {
    public class_8143(class_1297 entity, class_1282 source) {
        this(entity.method_5628(), source.type(), idOf(source.method_5529()), idOf(source.method_5526()));
    }

    private static int idOf(class_1297 entity) {
        return entity == null ? -1 : entity.method_5628();
    }

    /** The damage source rebuilt from the entities of the receiving world. */
    public class_1282 method_49071(class_1937 world) {
        return new class_1282(sourceType, world.method_8469(sourceDirectId), world.method_8469(sourceCauseId));
    }
}
