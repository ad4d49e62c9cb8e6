// Stand-in for blaze3d's RenderPipeline: names how a draw is rendered; the stand-in draws nothing, so it is a plain type.
package com.mojang.blaze3d.pipeline;

public class RenderPipeline {
    private final String name;

    public RenderPipeline(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
