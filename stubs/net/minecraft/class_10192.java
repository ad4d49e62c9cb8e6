// Stand-in for Minecraft's EquippableComponent: the equipment asset an armor piece is drawn with.
package net.minecraft;

import java.util.Optional;

public record class_10192(Optional<class_5321<class_10394>> comp_3176) {
}
