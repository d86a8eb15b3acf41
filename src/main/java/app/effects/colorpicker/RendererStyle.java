package app.effects.colorpicker;

import app.effects.colorpicker.renderer.ColorRenderer;
import app.effects.colorpicker.renderer.FlowerRenderer;

/**
 * The ways the picker can lay out its colour dots; FLOWER is the only one.
 */
public class RendererStyle {
    public enum Style {
        FLOWER
    }

    public static ColorRenderer getRenderer(Style style) {
        return new FlowerRenderer();
    }
}
