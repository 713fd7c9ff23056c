/*
 * Holds two static arrays of drawable ids that other classes index by list or grid position.
 */
package com.dorritix.photomovieeditor;

/**
 * Drawable ids of the sticker grid, and of the transition previews in TransitionAdapter's
 * frameNames order.
 */
public class ImageResources {

    /**
     * PhotoConfig.emojis is this same array, so any change here also changes the emoji grid.
     */
    public static int[] stickers = {
            R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3, R.drawable.sticker4,
            R.drawable.sticker5, R.drawable.sticker6, R.drawable.sticker7, R.drawable.sticker8
    };

    /**
     * Sixteen entries, matching PhotoConfig.presetTransformers one to one and in order: position 3
     * is frame_cubein and Transformer.CubeIn.
     */
    public static int[] transitionFrames = {
            R.drawable.frame_default, R.drawable.frame_accordion, R.drawable.frame_bg2fg,
            R.drawable.frame_cubein, R.drawable.frame_depthpage, R.drawable.frame_fade,
            R.drawable.frame_fliphorizontal, R.drawable.frame_flippage, R.drawable.frame_fg2bg,
            R.drawable.frame_rotatedown, R.drawable.frame_rotateup, R.drawable.frame_stack,
            R.drawable.frame_tablet, R.drawable.frame_zoomin, R.drawable.frame_zoomoutslide,
            R.drawable.frame_zoomout
    };
}
