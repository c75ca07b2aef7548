package org.hp.tinkers_material_editor.client;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

// Filterable option list shown next to a bound, focused edit box; clicking a row fills the box with the value.
// Clicking elsewhere dismisses it. Up to 6 rows and scrolling.
final class SearchDropdown {
    /**
     * value is what goes into the box, label is what the list shows (value when blank), and
     * description is added to the hover tooltip.
     */
    record Option(String value, String label, String description) {
        Option(String value, String label) {
            this(value, label, "");
        }
    }

    /**
     * Insertion order decides which box wins in click() when bound boxes overlap.
     */
    private final Map<EditBox, Supplier<List<Option>>> sources = new LinkedHashMap<>();
    private final Map<EditBox, Supplier<String>> emptyMessages = new LinkedHashMap<>();
    // Multi-value boxes: text is a list delimited by ',' : the query is the last segment and committed
    // choices survive.
    private final Set<EditBox> multiValueBoxes = new LinkedHashSet<>();
    private EditBox active;
    private List<Option> choices = List.of();
    private List<Option> filtered = List.of();
    /**
     * Box text at the last refilter. Null forces a refilter on the next frame.
     */
    private String lastText;
    private int offset;
    private int x;
    private int y;
    private int width;
    /**
     * x, y, width and rows are computed in render and reused by click and scroll hit tests. Until
     * the first frame after opening, rows is 0, so no row can be hit.
     */
    private int rows;

    void clear() {
        this.sources.clear();
        this.emptyMessages.clear();
        this.multiValueBoxes.clear();
        this.active = null;
    }

    /**
     * Only bind hands the source to ThemedEditBox. bindPreset and bindMulti clear it. Rebinding a
     * box with bind or bindPreset makes it single-value again.
     */
    void bind(EditBox box, Supplier<List<Option>> source) {
        this.sources.put(box, source);
        this.multiValueBoxes.remove(box);
        if (box instanceof ThemedEditBox themed) themed.setChoices(source);
    }

    void bindPreset(EditBox box, Supplier<List<Option>> source) {
        this.sources.put(box, source);
        this.multiValueBoxes.remove(box);
        if (box instanceof ThemedEditBox themed) themed.setChoices(null);
    }

    // Multi-value field: committed values are comma-delimited, picker appends instead of replacing.
    void bindMulti(EditBox box, Supplier<List<Option>> source) {
        this.sources.put(box, source);
        this.multiValueBoxes.add(box);
        if (box instanceof ThemedEditBox themed) themed.setChoices(null);
    }

    void emptyMessage(EditBox box, Supplier<String> message) {
        this.emptyMessages.put(box, message);
    }

    /**
     * Returns true only when a row click is consumed. Opening returns false so the screen still
     * passes the click on and the box gains focus.
     */
    boolean click(double mouseX, double mouseY, int button) {
        if (button != 0) {
            return false;
        }
        // A row of the open list was clicked : apply the choice to the field.
        if (shown()) {
            if (mouseX >= this.x && mouseX < this.x + this.width && mouseY >= this.y && mouseY < this.y + this.rows * 18) {
                int index = this.offset + (int) ((mouseY - this.y) / 18);
                // A click in the list area below the last option closes the list without changing
                // the box.
                if (index < this.filtered.size()) {
                    Option chosen = this.filtered.get(index);
                    if (this.multiValueBoxes.contains(this.active)) {
                        applyMultiChoice(this.active, chosen.value);
                        // Multi-value boxes stay open after a pick. Clearing lastText refilters
                        // against the new text.
                        this.lastText = null;
                        return true;
                    }
                    this.active.m_94144_(chosen.value);
                    if (this.active instanceof ThemedEditBox themed) themed.finishChoice();
                }
                this.active = null;
                return true;
            }
        }
        // "open" click : the widget keeps focus and shows all options; click elsewhere dismisses.
        for (Map.Entry<EditBox, Supplier<List<Option>>> entry : this.sources.entrySet()) {
            EditBox box = entry.getKey();
            if (!box.f_93624_ || !box.f_93623_ || !box.m_5953_(mouseX, mouseY)) {
                continue;
            }
            this.active = box;
            // Choices are copied when the list opens. Later changes in the source show only after
            // reopening.
            this.choices = List.copyOf(entry.getValue().get());
            if (this.choices.isEmpty() && !this.emptyMessages.containsKey(box)) {
                this.active = null; // Box has no suggestions and no empty state to explain anything: pass focus on.
                return false;
            }
            this.filtered = this.choices;
            this.lastText = box.m_94155_();
            this.offset = 0;
            this.rows = 0;
            LogUtils.getLogger().debug("Dropdown opened: options={}", this.choices.size());
            return false;
        }
        this.active = null;
        return false;
    }

    // Multi-value insertion : the last comma segment is an incomplete query while typing and gets REPLACED;
    // a committed segment toggles (already present -> removed) else gets APPENDED.
    private void applyMultiChoice(EditBox box, String selectedValue) {
        if (selectedValue.isEmpty()) {
            // explicit "(none)" entry clears the whole field
            box.m_94144_("");
            box.m_94201_();
            return;
        }
        String raw = box.m_94155_();
        Set<String> knownValues = this.choices.stream().map(option -> option.value).filter(value -> !value.isEmpty()).collect(Collectors.toSet());

        // parse committed tokens, dropping a trailing incomplete query segment
        List<String> tokens = new ArrayList<>();
        String[] parts = raw.split(",", -1);
        for (int i = 0; i < parts.length; i++) {
            String trimmed = parts[i].trim();
            if (!trimmed.isEmpty()) tokens.add(trimmed);
        }
        // the text after the last ',' might be a committed known token OR an unfinished query
        String tail = parts.length == 0 ? "" : parts[parts.length - 1].trim();
        boolean tailIncomplete = !tail.isEmpty() && !knownValues.contains(tail);
        if (tailIncomplete && !tokens.isEmpty()) {
            tokens.remove(tokens.size() - 1); // drop unfinished query
            if (!tokens.contains(selectedValue)) tokens.add(selectedValue);
        } else if (tokens.contains(selectedValue)) {
            tokens.remove(selectedValue); // committed known value : toggle off
        } else {
            tokens.add(selectedValue); // append
        }
        box.m_94144_(String.join(",", tokens));
        box.m_94201_();
    }

    // Already-selected values for a multi-value field : marked in the open list so it shows what is chosen.
    private Set<String> activeSelectedSet() {
        if (this.active != null && this.multiValueBoxes.contains(this.active)) {
            Set<String> set = new LinkedHashSet<>();
            for (String part : this.active.m_94155_().split(",")) {
                String trimmed = part.trim();
                if (!trimmed.isEmpty()) set.add(trimmed);
            }
            return set;
        }
        return Set.of();
    }

    // Filter query for the box text : multi-value uses only the last comma segment, and shows the full list
    // when that segment is already a known value.
    private String filterQuery(String text) {
        // For example, "a,lo" filters by "lo". "a,b" with b a known value gives "" and shows the
        // full list.
        if (this.active != null && this.multiValueBoxes.contains(this.active)) {
            int comma = text.lastIndexOf(',');
            String tail = comma >= 0 ? text.substring(comma + 1).trim() : text.trim();
            // a fully-typed known value : no narrowing
            boolean exactKnown = this.choices.stream().anyMatch(option -> !option.value.isEmpty() && option.value.equals(tail));
            return exactKnown ? "" : tail;
        }
        return text;
    }

    // Scrolls one row per step while the pointer is over the open list; scrolling elsewhere dismisses it.
    boolean scroll(double mouseX, double mouseY, double delta) {
        // Scrolling outside the open list closes it and returns false, so the screen can scroll
        // normally.
        if (!shown() || mouseX < this.x || mouseX >= this.x + this.width || mouseY < this.y || mouseY >= this.y + this.rows * 18) {
            this.active = null;
            return false;
        }
        this.offset = Math.max(0, Math.min(Math.max(0, this.filtered.size() - this.rows), this.offset - (int) Math.signum(delta)));
        return true;
    }

    // ESC while open dismisses only the dropdown (field keeps its text).
    boolean key(int key) {
        if (shown() && key == 256) {
            this.active = null;
            return true;
        }
        return false;
    }

    private boolean shown() {
        // The box must be visible and focused. When focus moves away the list hides, though active
        // stays set until the next click or scroll, or an ESC while shown.
        return this.active != null && this.active.f_93624_ && this.active.m_93696_();
    }

    // Tooltip owner: while open, the screen must not show tooltips behind the dropdown.
    boolean ownsTooltip() {
        return shown();
    }

    // Draws above the other widgets on a raised z layer.
    void render(LegacyGuiGraphics graphics, Font font, int screenWidth, int screenHeight, int mouseX, int mouseY) {
        if (!shown()) {
            return;
        }
        // Flushing before the z shift keeps earlier queued draws off the raised layer. The finally
        // block pops the pose even if drawing throws, keeping the stack balanced.
        graphics.flush();
        graphics.pose().m_85836_();
        graphics.pose().m_85837_(0, 0, 500);
        try {
            renderForeground(graphics, font, screenWidth, screenHeight, mouseX, mouseY);
        } finally {
            graphics.flush();
            graphics.pose().m_85849_();
        }
    }

    private void renderForeground(LegacyGuiGraphics graphics, Font font, int screenWidth, int screenHeight, int mouseX, int mouseY) {
        if (!shown()) {
            return;
        }
        // Refilter only if the text changed while open.
        String current = this.active.m_94155_();
        if (!Objects.equals(current, this.lastText)) {
            String query = filterQuery(current);
            this.filtered = query.isBlank() ? this.choices : this.choices.stream().filter(option -> SearchText.matches(query, option.value, option.label)).toList();
            this.lastText = current;
            this.offset = 0;
        }
        // Width is at least 200 and at least the box width, but at most screen width minus 12. x
        // is kept 6 px from both screen edges.
        this.width = Math.min(Math.max(this.active.m_5711_(), 200), screenWidth - 12);
        int activeX = EditorUiCompat.x(this.active);
        int activeY = EditorUiCompat.y(this.active);
        this.x = Math.max(6, Math.min(activeX, screenWidth - this.width - 6));
        // Example: box at y 300, height 20, screen height 400. Then below = 400-36-300-20 = 44 and
        // above = 274, so the list opens above. With 6 or more options that gives rows = 6 and y =
        // 300-108-2 = 190.
        int below = screenHeight - 36 - activeY - this.active.m_93694_();
        int above = activeY - 26;
        // Open below when there is room for three rows or at least as much room as above.
        boolean openBelow = below >= 54 || below >= above;
        // At least one row, even with no options, to hold the empty or no-match message.
        this.rows = Math.max(1, Math.min(6, Math.min(Math.max(1, this.filtered.size()), Math.max(18, openBelow ? below : above) / 18)));
        this.y = openBelow ? activeY + this.active.m_93694_() + 2 : activeY - this.rows * 18 - 2;
        graphics.fill(this.x - 1, this.y - 1, this.x + this.width + 1, this.y + this.rows * 18 + 1, 0xFFFFC857);
        graphics.fill(this.x, this.y, this.x + this.width, this.y + this.rows * 18, 0xFF111923);
        if (this.filtered.isEmpty()) {
            // The box's own empty message is used only when the source itself returned nothing. A
            // query with no hits shows the no-match text.
            String message = this.choices.isEmpty() && this.emptyMessages.containsKey(this.active) ? this.emptyMessages.get(this.active).get() : I18n.m_118938_("screen.tinkers_material_editor.dropdown_no_match");
            graphics.drawString(font, font.m_92834_(message, this.width - 8), this.x + 4, this.y + 5, 0xFFBDBDBD);
            return;
        }
        Set<String> selectedSet = activeSelectedSet();
        // Offset is clamped again in case the list shrank or rows dropped since the last frame.
        this.offset = Math.min(this.offset, Math.max(0, this.filtered.size() - this.rows));
        Option hoveredOption = null;
        for (int i = 0; i < this.rows && this.offset + i < this.filtered.size(); i++) {
            Option option = this.filtered.get(this.offset + i);
            boolean hovered = mouseX >= this.x && mouseX < this.x + this.width && mouseY >= this.y + i * 18 && mouseY < this.y + (i + 1) * 18;
            if (hovered) {
                graphics.fill(this.x, this.y + i * 18, this.x + this.width, this.y + (i + 1) * 18, 0xFF354657);
            }
            String display = option.label.isBlank() ? option.value : option.label;
            if (!option.value.isEmpty() && selectedSet.contains(option.value)) display = "✔ " + display;
            graphics.drawString(font, font.m_92834_(display, this.width - 10), this.x + 4, this.y + i * 18 + 5, 0xFFFFFFFF);
            if (hovered) {
                hoveredOption = option;
            }
        }
        if (hoveredOption != null) {
            // The tooltip header is the label alone, the value alone, or the label then the value
            // on two lines.
            String header = hoveredOption.label.isBlank() ? hoveredOption.value : hoveredOption.value.isBlank() ? hoveredOption.label : hoveredOption.label + "\n" + hoveredOption.value;
            graphics.renderTooltip(font, font.m_92923_(Component.m_237113_(header + (hoveredOption.description.isBlank() ? "" : "\n" + hoveredOption.description)), Math.min(300, screenWidth - 20)), mouseX, mouseY);
        }
    }
}
