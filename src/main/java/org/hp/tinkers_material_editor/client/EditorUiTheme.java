package org.hp.tinkers_material_editor.client;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;

/**
 * The editor's own look: framed panels, dark input surfaces under the edit boxes and an accent
 * line on the buttons. Colours match the dropdown of SearchDropdown.
 */
final class EditorUiTheme {
    private static final int PANEL_BORDER = 0xFF3A4A5A;
    private static final int PANEL_BACKGROUND = 0xC0111923;
    private static final int INPUT_BORDER = 0xFF5C6B7A;
    private static final int INPUT_BORDER_FOCUSED = 0xFFFFC857;
    private static final int INPUT_BORDER_INACTIVE = 0xFF3A4450;
    private static final int INPUT_BACKGROUND = 0xFF0B1118;
    private static final int INPUT_BACKGROUND_INACTIVE = 0xFF161C22;
    private static final int ACCENT = 0xFFFFC857;
    private static final int ACCENT_INACTIVE = 0xFF555555;

    private EditorUiTheme() {
    }

    /**
     * A 1 px frame around a translucent background. Takes edges, like fill.
     */
    static void drawPanel(LegacyGuiGraphics graphics, int x1, int y1, int x2, int y2) {
        graphics.fill(x1, y1, x2, y2, PANEL_BORDER);
        graphics.fill(x1 + 1, y1 + 1, x2 - 1, y2 - 1, PANEL_BACKGROUND);
    }

    /**
     * Drawn before the box itself. The frame shows whether the box has focus or is disabled.
     * Hidden boxes (scrolled out of view) get nothing.
     */
    static void drawInputSurface(LegacyGuiGraphics graphics, EditBox box) {
        if (!box.f_93624_) return;
        int x = EditorUiCompat.x(box), y = EditorUiCompat.y(box);
        int border = !box.f_93623_ ? INPUT_BORDER_INACTIVE : box.m_93696_() ? INPUT_BORDER_FOCUSED : INPUT_BORDER;
        graphics.fill(x - 1, y - 1, x + box.m_5711_() + 1, y + box.m_93694_() + 1, border);
        graphics.fill(x, y, x + box.m_5711_(), y + box.m_93694_(), box.f_93623_ ? INPUT_BACKGROUND : INPUT_BACKGROUND_INACTIVE);
    }

    /**
     * Drawn after the button: a 1 px line along its bottom edge, grey while it is disabled.
     * Hidden buttons get nothing.
     */
    static void drawButtonAccent(LegacyGuiGraphics graphics, Button button) {
        if (!button.f_93624_) return;
        int x = EditorUiCompat.x(button), bottom = EditorUiCompat.y(button) + button.m_93694_();
        graphics.fill(x + 1, bottom - 1, x + button.m_5711_() - 1, bottom, button.f_93623_ ? ACCENT : ACCENT_INACTIVE);
    }
}
