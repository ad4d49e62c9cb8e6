// Stand-in for Minecraft's PlayerEntityRenderState (with EntityRenderState's fields): what a player is drawn from.
package net.minecraft;

public class class_10055 {
    public int field_53528;      // id
    public float field_53330;    // height
    public double field_53332;   // squaredDistanceToCamera
    public boolean field_53334;  // sneaking
    public class_243 field_53338; // nameLabelPos
    public int field_61820;      // light
    public class_2561 displayName;
}
