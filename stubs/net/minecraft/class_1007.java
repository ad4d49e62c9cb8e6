// Stand-in for Minecraft's PlayerEntityRenderer: fills a player's render state and submits its name label.
package net.minecraft;

public class class_1007 {
    public void updateRenderState(class_1657 player, class_10055 state, float tickProgress) {
        state.field_53528 = player.method_5628();
        // Fixed; vanilla derives both from the player.
        state.field_53330 = 1.8F;
        state.field_53338 = new class_243(0.0, 2.3, 0.0);
        state.field_61820 = 0xF000F0;
        state.displayName = player.method_5477();
    }

    public void method_3926(class_10055 state, class_4587 matrices, class_11659 queue, class_12075 camera) {
        queue.method_73482(matrices, state.field_53338, 0, state.displayName, !state.field_53334, state.field_61820,
                state.field_53332, camera);
    }
}
