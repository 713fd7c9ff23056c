package com.dorritix.photomovieeditor;

import com.daimajia.slider.library.SliderLayout;

/**
 * Settings shared by the screens: the slider transitions by list position, the number of the
 * last recorded video, and the emoji drawables of the sticker grid.
 */
public class PhotoConfig {

    /**
     * Indexed by transition list position, in step with ImageResources.transitionFrames; the list
     * shows all 16, and position 3 gives CubeIn.
     */
    public static SliderLayout.Transformer[] presetTransformers = {
            SliderLayout.Transformer.Default, SliderLayout.Transformer.Accordion,
            SliderLayout.Transformer.Background2Foreground, SliderLayout.Transformer.CubeIn,
            SliderLayout.Transformer.DepthPage, SliderLayout.Transformer.Fade,
            SliderLayout.Transformer.FlipHorizontal, SliderLayout.Transformer.FlipPage,
            SliderLayout.Transformer.Foreground2Background, SliderLayout.Transformer.RotateDown,
            SliderLayout.Transformer.RotateUp, SliderLayout.Transformer.Stack,
            SliderLayout.Transformer.Tablet, SliderLayout.Transformer.ZoomIn,
            SliderLayout.Transformer.ZoomOutSlide, SliderLayout.Transformer.ZoomOut
    };

    /**
     * A plain static, so it starts at 0 in every new process.
     */
    public static int videoCount;

    /** The grid shows ImageResources.stickers, so a grid position indexes the same array. */
    public static int[] emojis = ImageResources.stickers;
}
