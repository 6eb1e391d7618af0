/*
 * Lists the shader variants that a texture program picks between when drawing.
 */
package com.le.utils.gles;

/**
 * The shaders of TextureProgram.
 */
public enum TextureType {
    TEXTURE_2D, TEXTURE_2D_FILT, TEXTURE_2D_OVERLAY, TEXTURE_EXT, TEXTURE_EXT_BW, TEXTURE_2D_UPDOWN_FLIP
}
