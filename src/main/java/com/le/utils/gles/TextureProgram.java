/*
 * Compiles one GLES 2.0 program per TextureType and draws a textured triangle strip with it. Every
 * type uses the same vertex shader and gets its own fragment shader. The constructor picks the
 * texture target and fragment source, links the program and caches the attribute and uniform
 * locations. draw fills those locations from its arguments and from the outRect, kernel,
 * texOffsets and colorAdjust fields. createTexture makes a texture on the same target the program
 * samples. Every call needs a current GL context on the calling thread, and release comes last.
 */
package com.le.utils.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.le.utils.common.CommonLog;

import java.nio.FloatBuffer;

public final class TextureProgram
{
  private int program;
  private int positionLoc;
  private int texCoordLoc;
  private int mvpMatrixLoc;
  private int texMatrix0Loc;
  private int texMatrix1Loc;
  private int texOffsetLoc;
  private int colorAdjustLoc;
  private int outRectLoc;
  private int kernelLoc;
  /**
   * Nine weights of a 3x3 convolution, uploaded only when the linked program declares uKernel; in
   * that case the constructor sets them to the identity kernel.
   */
  private float[] kernel = new float[9];
  /**
   * Eighteen floats, nine (x, y) texture-space offsets that pair with kernel, filled by
   * computeTexOffsets; it stays null until that method runs.
   */
  private float[] texOffsets;
  private float colorAdjust;
  private TextureType shaderType;
  private int textureTarget;
  /**
   * Visible region in texture coordinates, ordered {minY, maxY, minX, maxX} to match the r, g, b,
   * a tests in the outRect shaders; fragments outside it are painted opaque black. The default
   * keeps the whole 0..1 square, while {0.1, 0.9, 0, 1} would blacken every fragment whose y is
   * below 0.1 or above 0.9.
   */
  private float[] outRect = { 0.0F, 1.0F, 0.0F, 1.0F };

  public TextureProgram(TextureType textureType)
  {
    this.shaderType = textureType;
    // Shared vertex shader: positions go through uMVPMatrix, and each texture coordinate is
    // transformed twice, by uTexMatrix0 for the main image and by uTexMatrix1 for the second
    // coordinate that only the overlay shader reads.
    String str1 = "uniform mat4 uMVPMatrix;\nuniform mat4 uTexMatrix0;\nuniform mat4 uTexMatrix1;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nvarying vec2 vTextureCoordOrig;\nvoid main() {\n    gl_Position = uMVPMatrix * aPosition;\n    vTextureCoord = (uTexMatrix0 * aTextureCoord).xy;\n    vTextureCoordOrig = (uTexMatrix1 * aTextureCoord).xy;\n}\n";
    String str2;
    switch (textureType)
    {
    case TEXTURE_2D:
      this.textureTarget = GLES20.GL_TEXTURE_2D;
      str2 = "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform sampler2D sTexture;\nuniform vec4 uOutRect;\nvoid main() {\n    if (vTextureCoord.y < uOutRect.r || vTextureCoord.y > uOutRect.g ||\n        vTextureCoord.x < uOutRect.b || vTextureCoord.x > uOutRect.a){\n    \tgl_FragColor = vec4(0.0, 0.0, 0.0, 1.0);\n    }\n    else{\n    \tgl_FragColor = texture2D(sTexture, vTextureCoord);\n    };\n}\n";
      break;
    case TEXTURE_2D_FILT:
      this.textureTarget = GLES20.GL_TEXTURE_2D;
      str2 = "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform sampler2D sTexture;\nvoid main() {\n    vec4 tex = texture2D(sTexture, vTextureCoord);\n    tex.r = 0.0;\n    tex.b = 0.0;\n    gl_FragColor = tex;\n}\n";
      break;
    case TEXTURE_2D_OVERLAY:
      this.textureTarget = GLES20.GL_TEXTURE_2D;
      // sTexture1 is sampled only where the second coordinate is at most 1.0 and counts as fully
      // transparent elsewhere. Where it has alpha, each channel is screen-blended as 1-(1-a)(1-b)
      // and then mixed in by that alpha. For example, two reds of 0.5 screen to 0.75, and with a
      // tex1 alpha of 0.5 the output red is 0.625.
      str2 = "precision mediump float;\nvarying vec2 vTextureCoord;\nvarying vec2 vTextureCoordOrig;\nuniform sampler2D sTexture0;\nuniform sampler2D sTexture1;\nvoid main() {\n    vec4 tex0 = texture2D(sTexture0, vTextureCoord);\n    vec4 tex1 = vec4(0.0, 0.0, 0.0, 0.0);\t//texture2D(sTexture1, vTextureCoordOrig);\n\tif (vTextureCoordOrig.x <= 1.0 && vTextureCoordOrig.y <= 1.0)\t\n\t{\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n\t\ttex1 = texture2D(sTexture1, vTextureCoordOrig);\t\t\t\t\t\t\t\t\t\t\t\t\n\t}\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n\tif (tex1.a == 0.0)\t\t\t\t\t\t\t\t\t\t\t\t\n\t{\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n\t\tgl_FragColor = tex0;\t\t\t\t\t\t\t\t\t\t\n\t}\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n\telse\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n\t{\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n\t\tvec4 mixed = vec4(1.0 - (1.0 - tex0.r) * (1.0 - tex1.r),\t\t\n\t\t\t\t\t1.0 - (1.0 - tex0.g) * (1.0 - tex1.g),\t\t\t\n\t\t\t\t\t1.0 - (1.0 - tex0.b) * (1.0 - tex1.b),\t\t\t\n\t\t\t\t\ttex0.a);\t\t\t\t\t\t\t\t\t\t\n\t\tgl_FragColor = mix(tex0, mixed, tex1.a);\t\t\t\n\t}\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n}\n";
      break;
    case TEXTURE_EXT:
      this.textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
      str2 = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 vTextureCoord;\nuniform samplerExternalOES sTexture;\nvoid main() {\n    gl_FragColor = texture2D(sTexture, vTextureCoord);\n}\n";
      break;
    case TEXTURE_EXT_BW:
      this.textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
      // Red, green and blue are weighted 0.3, 0.59 and 0.11, which sum to 1.0, so white stays
      // white; alpha is forced to 1.0.
      str2 = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 vTextureCoord;\nuniform samplerExternalOES sTexture;\nvoid main() {\n    vec4 tc = texture2D(sTexture, vTextureCoord);\n    float color = tc.r * 0.3 + tc.g * 0.59 + tc.b * 0.11;\n    gl_FragColor = vec4(color, color, color, 1.0);\n}\n";
      break;
    case TEXTURE_2D_UPDOWN_FLIP:
      this.textureTarget = GLES20.GL_TEXTURE_2D;
      // Same outRect clipping as TEXTURE_2D, but the sample is taken at 1-y, so the image is
      // mirrored vertically while the clip test still uses the unflipped coordinate.
      str2 = "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform sampler2D sTexture;\nuniform vec4 uOutRect;\nvoid main() {\n    if (vTextureCoord.y < uOutRect.r || vTextureCoord.y > uOutRect.g ||\n        vTextureCoord.x < uOutRect.b || vTextureCoord.x > uOutRect.a){\n    \tgl_FragColor = vec4(0.0, 0.0, 0.0, 1.0);\n    }\n    else{\n    \tgl_FragColor = texture2D(sTexture, vec2(vTextureCoord.x, 1.0-vTextureCoord.y));\t\t\n    };\n}\n";
      break;
    default:
      throw new RuntimeException("Unhandled type " + textureType);
    }
    // A returned id of 0 means compiling or linking failed, so construction aborts instead of
    // leaving an object with no program.
    this.program = GlUtil.createProgram(str1, str2);
    if (this.program == 0)
      throw new RuntimeException("Unable to create program");
    CommonLog.info("Grafika", "Created program " + this.program + " (" + textureType + ")");
    this.positionLoc = GLES20.glGetAttribLocation(this.program, "aPosition");
    GlUtil.checkLocation(this.positionLoc, "aPosition");
    this.texCoordLoc = GLES20.glGetAttribLocation(this.program, "aTextureCoord");
    GlUtil.checkLocation(this.texCoordLoc, "aTextureCoord");
    this.mvpMatrixLoc = GLES20.glGetUniformLocation(this.program, "uMVPMatrix");
    GlUtil.checkLocation(this.mvpMatrixLoc, "uMVPMatrix");
    this.texMatrix0Loc = GLES20.glGetUniformLocation(this.program, "uTexMatrix0");
    GlUtil.checkLocation(this.texMatrix0Loc, "uTexMatrix0");
    this.texMatrix1Loc = GLES20.glGetUniformLocation(this.program, "uTexMatrix1");
    GlUtil.checkLocation(this.texMatrix1Loc, "uTexMatrix1");
    // Only the TEXTURE_2D and TEXTURE_2D_UPDOWN_FLIP fragment shaders declare uOutRect; for other
    // types the location is negative and draw skips the outRect upload.
    this.outRectLoc = GLES20.glGetUniformLocation(this.program, "uOutRect");
    GlUtil.checkLocation(this.outRectLoc, "uOutRect");
    this.kernelLoc = GLES20.glGetUniformLocation(this.program, "uKernel");
    // Without uKernel, all three kernel-related locations become -1 so draw skips those uniforms;
    // kernel then stays all zero and texOffsets stays null.
    if (this.kernelLoc < 0)
    {
      // no convolution kernel in this shader
      this.kernelLoc = -1;
      this.texOffsetLoc = -1;
      this.colorAdjustLoc = -1;
      return;
    }
    this.texOffsetLoc = GLES20.glGetUniformLocation(this.program, "uTexOffset");
    GlUtil.checkLocation(this.texOffsetLoc, "uTexOffset");
    this.colorAdjustLoc = GLES20.glGetUniformLocation(this.program, "uColorAdjust");
    GlUtil.checkLocation(this.colorAdjustLoc, "uColorAdjust");
    // Identity kernel: only the centre weight is 1, so the filtered output equals the centre
    // texel.
    float[] defaultKernel = { 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F };
    if (defaultKernel.length != 9)
      throw new IllegalArgumentException("Kernel size is " + defaultKernel.length + " vs. 9");
    System.arraycopy(defaultKernel, 0, this.kernel, 0, 9);
    this.colorAdjust = 0.0F;
    // Offsets default to a 256x256 texture, where one texel is 1/256 = 0.00390625; calling
    // computeTexOffsets again with the real size replaces them.
    computeTexOffsets(256, 256);
  }

  /**
   * Draws vertexCount vertices as one triangle strip into a width by height viewport, sampling
   * textureId on texture unit 0 through texMatrix. If a GL error is already pending on entry, that
   * error is returned and nothing is drawn. Otherwise the result is 0, because error is never
   * reassigned after the start check. vertexStride and texStride are byte strides between
   * positions (coordsPerVertex floats each) and two-float texture coordinates.
   */
  public final int draw(float[] mvpMatrix, FloatBuffer vertexBuffer, int vertexCount, int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride, int width, int height)
  {
    int error = GlUtil.checkGlError("draw start");
    if (error != 0)
      return error;
    GLES20.glViewport(0, 0, width, height);
    GLES20.glUseProgram(this.program);
    GlUtil.checkGlError("glUseProgram");
    GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(this.textureTarget, textureId);
    GLES20.glUniformMatrix4fv(this.mvpMatrixLoc, 1, false, mvpMatrix, 0);
    GlUtil.checkGlError("glUniformMatrix4fv");
    GLES20.glUniformMatrix4fv(this.texMatrix0Loc, 1, false, texMatrix, 0);
    GlUtil.checkGlError("glUniformMatrix4fv");
    if (this.outRectLoc >= 0)
    {
      GLES20.glUniform4fv(this.outRectLoc, 1, this.outRect, 0);
      GlUtil.checkGlError("glUniformMatrix4fv");
    }
    GLES20.glEnableVertexAttribArray(this.positionLoc);
    GlUtil.checkGlError("glEnableVertexAttribArray");
    GLES20.glVertexAttribPointer(this.positionLoc, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
    GlUtil.checkGlError("glVertexAttribPointer");
    GLES20.glEnableVertexAttribArray(this.texCoordLoc);
    GlUtil.checkGlError("glEnableVertexAttribArray");
    GLES20.glVertexAttribPointer(this.texCoordLoc, 2, GLES20.GL_FLOAT, false, texStride, texBuffer);
    GlUtil.checkGlError("glVertexAttribPointer");
    // Kernel uniforms are sent only when the program has uKernel, which also means the constructor
    // has already filled texOffsets.
    if (this.kernelLoc >= 0)
    {
      GLES20.glUniform1fv(this.kernelLoc, 9, this.kernel, 0);
      GLES20.glUniform2fv(this.texOffsetLoc, 9, this.texOffsets, 0);
      GLES20.glUniform1f(this.colorAdjustLoc, this.colorAdjust);
    }
    // The colour buffer is cleared to opaque black before the strip is drawn, so any part of the
    // viewport the strip does not cover ends up black.
    GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
    GlUtil.checkGlError("glDrawArrays");
    // Leaves no attribute array enabled and no texture or program bound, so later GL code on this
    // context starts from those defaults.
    GLES20.glDisableVertexAttribArray(this.positionLoc);
    GLES20.glDisableVertexAttribArray(this.texCoordLoc);
    GLES20.glBindTexture(this.textureTarget, 0);
    GLES20.glUseProgram(0);
    return error;
  }

  public final void release()
  {
    CommonLog.info("Grafika", "deleting program " + this.program);
    GLES20.glDeleteProgram(this.program);
    // -1 marks the program as deleted.
    this.program = -1;
  }

  /**
   * Builds the nine (x, y) offsets of a 3x3 neighbourhood, row by row from (-1,-1) to (+1,+1)
   * texels, and stores them as a new array. For 256x256 the first pair is (-0.00390625,
   * -0.00390625) and the fifth, the centre, is (0, 0). A width or height of zero gives infinite
   * offsets under float division rather than an exception.
   */
  public final void computeTexOffsets(int width, int height)
  {
    float texelWidth = 1.0F / width;
    float texelHeight = 1.0F / height;
    float[] offsets = new float[18];
    offsets[0] = (-texelWidth);
    offsets[1] = (-texelHeight);
    offsets[2] = 0.0F;
    offsets[3] = (-texelHeight);
    offsets[4] = texelWidth;
    offsets[5] = (-texelHeight);
    offsets[6] = (-texelWidth);
    offsets[7] = 0.0F;
    offsets[8] = 0.0F;
    offsets[9] = 0.0F;
    offsets[10] = texelWidth;
    offsets[11] = 0.0F;
    offsets[12] = (-texelWidth);
    offsets[13] = texelHeight;
    offsets[14] = 0.0F;
    offsets[15] = texelHeight;
    offsets[16] = texelWidth;
    offsets[17] = texelHeight;
    this.texOffsets = offsets;
  }

  /**
   * Generates one texture on the program's target with linear filtering and edge clamping, and
   * returns its id while it is still bound. Because the target follows the TextureType, an
   * external-OES program yields an external texture.
   */
  public final int createTexture()
  {
    int[] textures = new int[1];
    GLES20.glGenTextures(1, textures, 0);
    GlUtil.checkGlError("glGenTextures");
    int textureId = textures[0];
    GLES20.glBindTexture(this.textureTarget, textureId);
    GlUtil.checkGlError("glBindTexture " + textureId);
    GLES20.glTexParameterf(this.textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameterf(this.textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameteri(this.textureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
    GLES20.glTexParameteri(this.textureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    GlUtil.checkGlError("glTexParameter");
    return textureId;
  }
}
