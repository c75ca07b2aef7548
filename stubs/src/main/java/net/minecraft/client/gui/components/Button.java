/*
 * Stand-in for Minecraft's Button (host code, not part of the mod): a left click presses it while
 * it is active and visible; it renders its message centred.
 */
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final OnPress onPress;

    public Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /** onPress */
    public void m_5691_() {
        onPress.onPress(this);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0 || !m_5953_(mouseX, mouseY)) {
            return false;
        }
        m_5691_();
        return true;
    }

    /** What a press does. */
    public interface OnPress {
        void onPress(Button button);
    }
}
