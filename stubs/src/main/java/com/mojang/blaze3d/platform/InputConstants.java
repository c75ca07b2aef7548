/*
 * Stand-in for Mojang's InputConstants (host code, not part of the mod): the GLFW key codes the
 * stand-in host and the mod use.
 */
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_M = 77;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_ENTER = 257;
    public static final int KEY_BACKSPACE = 259;
    public static final int KEY_RIGHT = 262;
    public static final int KEY_LEFT = 263;
    public static final int KEY_HOME = 268;
    public static final int KEY_END = 269;

    private InputConstants() {
    }
}
