package org.hp.tinkers_material_editor.client;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/**
 * Widget calls that differ between Minecraft versions, written once for 1.19.2: button creation,
 * edit box hints and widget positions.
 */
final class EditorUiCompat {
    /**
     * Size of a button created without one. Callers lay such buttons out later and keep the
     * height.
     */
    private static final int DEFAULT_BUTTON_WIDTH = 150;
    private static final int DEFAULT_BUTTON_HEIGHT = 20;

    private EditorUiCompat() {
    }

    static Button button(Component label, Button.OnPress onPress) {
        return button(0, 0, DEFAULT_BUTTON_WIDTH, DEFAULT_BUTTON_HEIGHT, label, onPress);
    }

    static Button button(int x, int y, int width, int height, Component label, Button.OnPress onPress) {
        return new Button(x, y, width, height, label, onPress);
    }

    /**
     * A 1.19.2 EditBox has no hint of its own, so only a ThemedEditBox shows it. Every box the
     * editor creates is one.
     */
    static void setHint(EditBox box, Component hint) {
        if (box instanceof ThemedEditBox themed) themed.setHint(hint);
    }

    static void position(AbstractWidget widget, int x, int y) {
        widget.f_93620_ = x;
        widget.f_93621_ = y;
    }

    static int x(AbstractWidget widget) {
        return widget.f_93620_;
    }

    static int y(AbstractWidget widget) {
        return widget.f_93621_;
    }
}
