// Stand-in for Minecraft's OrderedRenderCommandQueue: records the labels submitted.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_11659 {
    public record Label(class_243 pos, int yOffset, class_2561 text, boolean notSneaking, int light,
            double squaredDistanceToCamera) {
    }

    public final List<Label> labels = new ArrayList<>();

    public void method_73482(class_4587 matrices, class_243 pos, int yOffset, class_2561 text, boolean notSneaking,
            int light, double squaredDistanceToCamera, class_12075 cameraState) {
        // The matrices and camera state are not kept; only the label's data is recorded.
        labels.add(new Label(pos, yOffset, text, notSneaking, light, squaredDistanceToCamera));
    }
}
