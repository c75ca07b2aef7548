/*
 * Stand-in for Minecraft's EditBox (host code, not part of the mod): a one-line text field. While
 * focused, visible and editable it takes typed characters up to its max length at the cursor;
 * Backspace deletes before the cursor, Left/Right/Home/End move it; the responder hears every
 * change of the value, setValue included. It renders the part of the value that fits, then the
 * suggestion, if any.
 */
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private int displayPos;
    private boolean editable = true;
    private String suggestion;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setResponder */
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    /** setValue: cut to the max length, cursor to the end; the responder hears it. */
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        m_94201_();
        changed();
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** setMaxLength: a longer value is cut (and the responder hears it). */
    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            cursor = Math.min(cursor, length);
            changed();
        }
    }

    /** setEditable */
    public void m_94186_(boolean editable) {
        this.editable = editable;
    }

    /** moveCursorToEnd */
    public void m_94201_() {
        cursor = value.length();
    }

    /** setSuggestion: drawn after the text while not null. */
    public void m_94167_(String suggestion) {
        this.suggestion = suggestion;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93624_ || !m_5953_(mouseX, mouseY)) {
            return false;
        }
        m_93692_(true);
        if (button == 0) {
            int column = displayPos + (int) Math.round((mouseX - f_93620_ - 4) / Font.CHAR_WIDTH);
            cursor = Math.max(0, Math.min(value.length(), column));
        }
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!f_93624_ || !m_93696_()) {
            return false;
        }
        switch (keyCode) {
            case InputConstants.KEY_BACKSPACE -> {
                if (editable && cursor > 0) {
                    value = value.substring(0, cursor - 1) + value.substring(cursor);
                    cursor--;
                    changed();
                }
            }
            case InputConstants.KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case InputConstants.KEY_RIGHT -> cursor = Math.min(value.length(), cursor + 1);
            case InputConstants.KEY_HOME -> cursor = 0;
            case InputConstants.KEY_END -> cursor = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean m_5534_(char character, int modifiers) {
        if (!f_93624_ || !m_93696_() || !editable || character < ' ' || character == 127 || character == '\u00a7') {
            return false;
        }
        if (value.length() < maxLength) {
            value = value.substring(0, cursor) + character + value.substring(cursor);
            cursor++;
            changed();
        }
        return true;
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) {
            return;
        }
        int innerWidth = Math.max(0, f_93618_ - 8);
        int fitting = innerWidth / Font.CHAR_WIDTH;
        // Scrolled so that the cursor stays in view.
        displayPos = Math.min(displayPos, value.length());
        if (cursor < displayPos) {
            displayPos = cursor;
        } else if (cursor > displayPos + fitting) {
            displayPos = cursor - fitting;
        }
        String shown = font.m_92834_(value.substring(displayPos), innerWidth);
        int textX = f_93620_ + 4;
        int textY = f_93621_ + (f_93619_ - 8) / 2;
        font.m_92750_(pose, shown, textX, textY, editable ? 0xE0E0E0 : 0x707070);
        if (suggestion != null) {
            font.m_92750_(pose, suggestion, textX + font.m_92895_(shown), textY, 0x808080);
        }
    }

    private void changed() {
        if (responder != null) {
            responder.accept(value);
        }
    }
}
