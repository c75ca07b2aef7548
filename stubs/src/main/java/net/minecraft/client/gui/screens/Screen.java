/*
 * Stand-in for Minecraft's Screen (host code, not part of the mod): holds its widgets in the order
 * they were added, hands input on to them (a click to the first widget under the mouse, which
 * takes focus; keys and typed characters to the focused one; Esc closes the screen) and renders
 * them in order. Tooltips are recorded as tooltip text.
 */
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Widget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public abstract class Screen extends GuiComponent implements Widget, GuiEventListener {
    /** title */
    protected final Component f_96539_;
    /** minecraft */
    protected Minecraft f_96541_;
    /** font */
    protected Font f_96547_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Widget> renderables = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** init(Minecraft, width, height): sets the fields, drops the widgets and builds them again. */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        children.clear();
        renderables.clear();
        focused = null;
        m_7856_();
    }

    /** init: the screen adds its widgets here. */
    protected void m_7856_() {
    }

    /** tick: called by Minecraft every client tick. */
    public void m_96624_() {
    }

    /** addRenderableWidget */
    protected <T extends GuiEventListener & Widget & NarratableEntry> T m_142416_(T widget) {
        children.add(widget);
        renderables.add(widget);
        return widget;
    }

    /** removeWidget; a removed focused widget loses focus. */
    protected void m_169411_(GuiEventListener widget) {
        children.remove(widget);
        if (widget instanceof Widget renderable) {
            renderables.remove(renderable);
        }
        if (focused == widget) {
            m_7522_(null);
        }
    }

    /** children, in the order they were added */
    public List<? extends GuiEventListener> m_6702_() {
        return children;
    }

    /** setFocused: the previously focused widget loses focus. */
    public void m_7522_(GuiEventListener listener) {
        if (focused instanceof AbstractWidget previous && focused != listener) {
            previous.m_93692_(false);
        }
        focused = listener;
        if (listener instanceof AbstractWidget widget) {
            widget.m_93692_(true);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.m_5953_(mouseX, mouseY) && child.m_6375_(mouseX, mouseY, button)) {
                m_7522_(child);
                return true;
            }
        }
        m_7522_(null);
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        GuiEventListener child = childAt(mouseX, mouseY);
        return child != null && child.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        GuiEventListener child = childAt(mouseX, mouseY);
        return child != null && child.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == InputConstants.KEY_ESCAPE && m_6913_()) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char character, int modifiers) {
        return focused != null && focused.m_5534_(character, modifiers);
    }

    /** shouldCloseOnEsc */
    public boolean m_6913_() {
        return true;
    }

    /** onClose: back to no screen. */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        for (Widget widget : List.copyOf(renderables)) {
            widget.m_6305_(pose, mouseX, mouseY, partialTick);
        }
    }

    /** renderBackground: a fill, so nothing is recorded. */
    public void m_7333_(PoseStack pose) {
        m_93172_(pose, 0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    /** renderTooltip(Component): one line. */
    public void m_96602_(PoseStack pose, Component text, int mouseX, int mouseY) {
        m_96617_(pose, List.of(FormattedCharSequence.forward(text.getString())), mouseX, mouseY);
    }

    /**
     * renderTooltip(lines): 10 px a line, placed right of and above the mouse and moved to stay
     * on the screen.
     */
    public void m_96617_(PoseStack pose, List<? extends FormattedCharSequence> lines, int mouseX, int mouseY) {
        if (lines.isEmpty()) {
            return;
        }
        int width = 0;
        for (FormattedCharSequence line : lines) {
            width = Math.max(width, f_96547_.m_92724_(line));
        }
        int height = lines.size() * 10;
        int x = mouseX + 12;
        if (x + width > f_96543_ - 4) {
            x = Math.max(4, mouseX - 12 - width);
        }
        int y = Math.max(4, Math.min(mouseY - 12, f_96544_ - height - 4));
        RenderSystem.setTooltip(true);
        try {
            for (int i = 0; i < lines.size(); i++) {
                f_96547_.m_92744_(pose, lines.get(i), x, y + i * 10, 0xFFFFFFFF);
            }
        } finally {
            RenderSystem.setTooltip(false);
        }
    }

    private GuiEventListener childAt(double mouseX, double mouseY) {
        for (GuiEventListener child : children) {
            if (child.m_5953_(mouseX, mouseY)) {
                return child;
            }
        }
        return null;
    }
}
