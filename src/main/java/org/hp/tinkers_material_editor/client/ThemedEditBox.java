package org.hp.tinkers_material_editor.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/**
 * Edit box of the editor. Besides its value it can show, in grey, a hint while it is empty and
 * unfocused, and an empty label that says what no text means. A box bound to choices shows the
 * label of the chosen option instead of the raw value while it is not being edited.
 */
final class ThemedEditBox extends EditBox {
    private static final int PLACEHOLDER_COLOR = 0xFF808080;
    private static final int TEXT_COLOR = 0xFFE0E0E0;
    private static final int TEXT_COLOR_INACTIVE = 0xFF707070;
    private final Font font;
    private Component hint;
    private Component emptyLabel;
    private Supplier<List<SearchDropdown.Option>> choices;
    /**
     * Set by finishChoice, cleared when the player clicks into the box or types in it. While set,
     * the chosen option's label shows even though the box may still have focus.
     */
    private boolean choiceFinished;
    /**
     * Value whose label was looked up last, null when the lookup must run again. The choices are
     * asked only when the value changes, not on every frame.
     */
    private String labelValue;
    /**
     * Label for labelValue, null when no option has that value or its label is blank.
     */
    private String label;

    ThemedEditBox(Font font, int x, int y, int width, int height, Component message) {
        super(font, x, y, width, height, message);
        this.font = font;
    }

    void setHint(Component hint) {
        this.hint = hint;
    }

    /**
     * Shown while the box has no text, before the hint. Null removes it.
     */
    void setEmptyLabel(Component emptyLabel) {
        this.emptyLabel = emptyLabel;
    }

    /**
     * The same source the dropdown lists for this box. Null unbinds it, and the raw value shows
     * again.
     */
    void setChoices(Supplier<List<SearchDropdown.Option>> choices) {
        this.choices = choices;
        this.labelValue = null;
    }

    /**
     * Called after the value was set from outside, such as a dropdown pick or a mode change. The
     * label is looked up again, since the choices may have changed with the mode, and it shows
     * until the player edits the box again.
     */
    void finishChoice() {
        this.choiceFinished = true;
        this.labelValue = null;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        boolean handled = super.m_6375_(mouseX, mouseY, button);
        // A click into the box starts editing, so the raw value shows again.
        if (m_93696_() && m_5953_(mouseX, mouseY)) this.choiceFinished = false;
        return handled;
    }

    @Override
    public boolean m_5534_(char character, int modifiers) {
        if (m_93696_()) this.choiceFinished = false;
        return super.m_5534_(character, modifiers);
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (m_93696_()) this.choiceFinished = false;
        return super.m_7933_(key, scanCode, modifiers);
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        if (!this.f_93624_) return;
        String value = m_94155_();
        boolean focused = m_93696_();
        // While the player types into an empty box, the empty label trails the cursor as the
        // box's suggestion.
        m_94167_(focused && value.isEmpty() && this.emptyLabel != null ? this.emptyLabel.getString() : null);
        String text = null;
        int color = PLACEHOLDER_COLOR;
        if (value.isEmpty()) {
            if (!focused) text = this.emptyLabel != null ? this.emptyLabel.getString() : this.hint != null ? this.hint.getString() : null;
        } else if (this.choices != null && (!focused || this.choiceFinished)) {
            String chosen = chosenLabel(value);
            if (chosen != null && !chosen.equals(value)) {
                text = chosen;
                color = this.f_93623_ ? TEXT_COLOR : TEXT_COLOR_INACTIVE;
            }
        }
        if (text == null) {
            super.m_6305_(pose, mouseX, mouseY, partialTick);
            return;
        }
        // Same place as the box's own text: 4 px in, centred on the height, cut to the width.
        this.font.m_92750_(pose, this.font.m_92834_(text, m_5711_() - 8), this.f_93620_ + 4, this.f_93621_ + (m_93694_() - 8) / 2, color);
    }

    private String chosenLabel(String value) {
        if (!value.equals(this.labelValue)) {
            this.labelValue = value;
            this.label = null;
            for (SearchDropdown.Option option : this.choices.get()) {
                if (option.value().equals(value)) {
                    this.label = option.label().isBlank() ? null : option.label();
                    break;
                }
            }
        }
        return this.label;
    }
}
