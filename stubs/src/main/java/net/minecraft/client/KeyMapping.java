/*
 * Stand-in for Minecraft's KeyMapping (host code, not part of the mod): a named key binding that,
 * once registered, counts presses of its key until they are consumed.
 */
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final int keyCode;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.keyCode = keyCode;
    }

    /** Stand-in, used by RegisterKeyMappingsEvent: the game's options take the mapping. */
    public static void register(KeyMapping mapping) {
        synchronized (ALL) {
            ALL.add(mapping);
        }
    }

    /** consumeClick: true once for every press counted, then false. */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** Stand-in, used by Main: a press of the key, counted on every mapping bound to it. */
    public static void click(int keyCode) {
        synchronized (ALL) {
            for (KeyMapping mapping : ALL) {
                if (mapping.keyCode == keyCode) {
                    mapping.clickCount++;
                }
            }
        }
    }
}
