// Stand-in for Minecraft's EquipmentAsset: the type of an equippable asset's registry key.
package net.minecraft;

public interface class_10394 {
}
