/*
 * Lets a player browse materials in a sidebar and edit one material's override data in a scrolling
 * form: tags, appearance, definition fields, stat and trait rows, material input, fluid, and a
 * live JSON preview. Data moves in one loop. selectMaterial takes an override from the working
 * map, a copy from the loaded config, or MaterialDataLoader, and loadControlsFromOverride fills
 * the widgets from it or from a saved draft. Responders keep StatEntry and TraitEntry rows in
 * sync. applyControlsToOverride rebuilds the definition, stats and traits JSON and writes them
 * back, and saveSelectedInternal validates and persists through EditorConfigStore. Before another
 * material is selected, every caller runs saveCurrentFormDraft and then applyControlsToOverride,
 * so unparsable text survives in draftForms and parsed edits land in working.
 */
package org.hp.tinkers_material_editor.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.language.LanguageInfo;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.hp.tinkers_material_editor.config.EditorConfig;
import org.hp.tinkers_material_editor.config.EditorConfigStore;
import org.hp.tinkers_material_editor.config.EditorValidator;
import org.hp.tinkers_material_editor.config.MaterialOverride;
import org.hp.tinkers_material_editor.config.ValidationIssue;
import org.hp.tinkers_material_editor.data.MaterialDataLoader;

import slimeknights.tconstruct.library.client.materials.MaterialTooltipCache;
import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.materials.definition.IMaterial;
import slimeknights.tconstruct.library.materials.definition.MaterialId;
import slimeknights.tconstruct.library.materials.definition.MaterialManager;
import slimeknights.tconstruct.library.materials.definition.MaterialVariantId;
import slimeknights.tconstruct.library.recipe.TinkerRecipeTypes;
import slimeknights.tconstruct.library.recipe.material.MaterialRecipe;

/**
 * Only one material is bound to the form at a time. Every per-material cache below is keyed by the
 * material id string, and row widgets are rebuilt whenever the stat or trait rows change.
 */
public final class MaterialEditorScreen extends Screen {

    /**
     * Top y of both the sidebar panel and the editor panel.
     */
    private static final int PANEL_TOP = 52;
    /**
     * Space kept below the panels; the bottom button row sits at f_96544_ - 28 inside it.
     */
    private static final int PANEL_BOTTOM_MARGIN = 38;
    /**
     * Y of editor row 0 with no scroll, and the upper edge a widget must stay below to count as
     * visible.
     */
    private static final int EDITOR_CONTENT_TOP = 60;
    /**
     * Vertical pitch of editor rows. Widgets are 20 high, so rows leave a 10 pixel gap; for
     * example, row 3 with no scroll sits at 60 + 3 * 30 = 150.
     */
    private static final int EDITOR_ROW_HEIGHT = 30;

    /**
     * Fixed editor rows in layout order. renderEditorTooltip switches on them too.
     */
    private static final int ROW_SEC_BASIC = 0;
    /**
     * The form shows the material id and name from the appearance boxes, then tags, before the
     * appearance section.
     */
    private static final int ROW_APP_ID = 1;
    private static final int ROW_APP_NAME = 2;
    private static final int ROW_TAGS = 3;
    private static final int ROW_SEC_APPEARANCE = 4;
    private static final int ROW_APP_MODE = 5;
    private static final int ROW_APP_COLOR = 6;
    private static final int ROW_APP_FALLBACKS = 7;
    private static final int ROW_APP_TEXTURE = 8;
    private static final int ROW_APP_LUMINOSITY = 9;
    private static final int ROW_SEC_DEFINITION = 10;
    private static final int ROW_DEF_TIER = 11;
    private static final int ROW_DEF_SORT = 12;
    private static final int ROW_DEF_CONDITION = 13;
    private static final int ROW_DEF_REDIRECT = 14;
    private static final int ROW_SEC_INPUT = 15;
    private static final int ROW_INPUT_INGREDIENT = 16;
    private static final int ROW_INPUT_NEEDED = 17;
    private static final int ROW_INPUT_VALUE = 18;
    private static final int ROW_INPUT_LEFTOVER = 19;
    private static final int ROW_SEC_FLUID = 20;
    private static final int ROW_FLUID_ID = 21;
    private static final int ROW_FLUID_AMOUNT = 22;
    private static final int ROW_FLUID_TEMP = 23;
    private static final int ROW_FLUID_COMPOSITE = 24;
    /**
     * First row after the fixed layout. layoutEditorWidgets puts the stats section header here,
     * and all dynamic rows follow it.
     */
    private static final int FIXED_ROWS_END = 25;

    /**
     * Screen restored by m_7379_ when this editor closes.
     */
    private final Screen parent;
    /**
     * One dropdown shared by every bound text box. rebuildDynamicEditors clears it and binds it
     * again each time the rows are recreated.
     */
    private final SearchDropdown dropdown = new SearchDropdown();
    private MaterialAppearanceControls appearance;
    private MaterialInputControls materialInput;
    private MaterialFluidControls materialFluid;
    /**
     * Stays null until the first loadMaterialIds. m_7856_ uses that null to decide between reading
     * from disk and keeping the ids already held.
     */
    private EditorConfig config;
    /**
     * Config files that failed the lenient load, mapped to their error text. The selected material
     * cannot be saved while its own file is listed here.
     */
    private final Map<Path, String> brokenFiles = new LinkedHashMap<>();
    /**
     * Edited overrides per material id, held in memory until saved. This map is read before the
     * config in selection, display names and icons.
     */
    private final Map<String, MaterialOverride> working = new LinkedHashMap<>();
    /**
     * Cache of each material's data without the override, filled lazily by getBaseMaterial and
     * cleared after a pack reload.
     */
    private final Map<String, MaterialOverride> baseMaterials = new LinkedHashMap<>();
    /**
     * Raw form text and row copies per material, kept when a switch happens while the form does
     * not parse. A successful applyControlsToOverride removes the entry.
     */
    private final Map<String, DraftFormState> draftForms = new LinkedHashMap<>();
    /**
     * Icons found through material recipes. Failed lookups are cached as the empty stack until the
     * cache is cleared.
     */
    private final Map<String, ItemStack> materialItemIcons = new LinkedHashMap<>();
    /**
     * Default fields per stat type from EditorChoices.statDefaults, cached so suggestions,
     * prototypes and the stats merge do not recompute them.
     */
    private final Map<String, JsonObject> statDefaults = new LinkedHashMap<>();
    /**
     * Materials present in the registry at load time. Reset and remove use this map to tell
     * registry materials from ones known only through the config or the new-material flow.
     */
    private final Map<String, IMaterial> registryMaterials = new LinkedHashMap<>();
    /**
     * Ids shown in the sidebar, kept sorted in natural order; search filtering happens on read in
     * visibleMaterialIds.
     */
    private final List<String> materialIds = new ArrayList<>();
    /**
     * Model of the stat rows. Index i here matches index i in statTypeRows, statFieldRows,
     * statValueRows, statAddButtons and statDeleteButtons.
     */
    private final List<StatEntry> statEntries = new ArrayList<>();
    /**
     * Model of the trait rows, parallel by index to traitGroupRows, traitNameRows, traitLevelRows
     * and the trait buttons.
     */
    private final List<TraitEntry> traitEntries = new ArrayList<>();
    private final List<EditBox> statTypeRows = new ArrayList<>();
    private final List<EditBox> statFieldRows = new ArrayList<>();
    private final List<EditBox> statValueRows = new ArrayList<>();
    private final List<EditBox> traitGroupRows = new ArrayList<>();
    private final List<EditBox> traitNameRows = new ArrayList<>();
    private final List<EditBox> traitLevelRows = new ArrayList<>();

    /**
     * Number of wrapped preview lines. editorContentRowCount uses it so the scroll range grows
     * with the preview.
     */
    private int previewLineCount;
    /**
     * Starts at -1 so the first drawJsonPreview always wraps.
     */
    private int lastPreviewWidth = -1;
    /**
     * Last form signature the preview was built from; a different signature triggers a rebuild.
     */
    private String lastPreviewSignature;
    private String lastPreviewText;
    private List<FormattedCharSequence> previewLines = List.of();
    /**
     * Set by markEdited, clicks and row removals to force a rebuild even when the signature
     * matches.
     */
    private boolean previewDirty = true;
    /**
     * Sidebar scroll, counted in list entries.
     */
    private int materialScroll;
    /**
     * Editor scroll in pixels, always a multiple of EDITOR_ROW_HEIGHT when changed by the wheel
     * and clamped to editorMaximumScroll.
     */
    private int editorScroll;
    /**
     * Row indices of the dynamic sections. layoutEditorWidgets computes them from the current row
     * counts; drawing, tooltips and scroll limits read them.
     */
    private int statsStartRow;
    private int statActionsRow;
    private int traitStartRow;
    private int traitActionsRow;
    private int previewRow;
    /**
     * Inline controls that edit the hidden condition and redirect JSON boxes. An incomplete rule
     * blocks applyControlsToOverride.
     */
    private InlineMaterialRule conditionRule;
    private InlineMaterialRule redirectRule;
    /**
     * Validator results for the selected material. They are filled only by a reporting apply and
     * cleared on every load; at most three are drawn.
     */
    private final List<ValidationIssue> issues = new ArrayList<>();

    private EditBox searchBox;
    private Button newMaterialButton;
    private EditBox tagsBox;
    private EditBox tierBox;
    private EditBox sortOrderBox;
    private EditBox definitionJsonBox;
    private EditBox conditionJsonBox;
    private EditBox redirectJsonBox;
    private EditBox statsJsonBox;
    private EditBox traitsJsonBox;
    private Button craftableButton;
    private Button hiddenButton;
    private Button addStatButton;
    private final List<Button> statDeleteButtons = new ArrayList<>();
    private final List<Button> statAddButtons = new ArrayList<>();
    private Button addTraitButton;
    private final List<Button> traitDeleteButtons = new ArrayList<>();
    private final List<Button> traitAddButtons = new ArrayList<>();

    private Button saveButton;
    private Button saveReloadButton;
    private Button resetButton;
    private Button removeOverrideButton;
    private Button closeButton;

    /**
     * Null means no form is bound. Most actions return early in that case, and selectMaterial
     * ignores the id already selected.
     */
    private String selectedMaterial;
    /**
     * Toggle state for the definition's craftable and hidden keys, written into the definition on
     * every apply and preview.
     */
    private boolean craftable;
    private boolean hidden;
    /**
     * One-line message under the title. markEdited clears it, so any status has to be set after
     * the edits that fire responders.
     */
    private String status = "";
    /**
     * True only while selectMaterial runs the data loader, so the render pass can show a loading
     * line.
     */
    private boolean loading;

    /**
     * One field of one stat type. Rows that share a groupKey form one type group: the type box
     * shows only on the group's first row, and a type change is copied to every row in the group.
     * A statless row stands for a type whose JSON is an empty object.
     */
    private static final class StatEntry {
        /**
         * Compared only by identity; the object carries no data.
         */
        private Object groupKey = new Object();
        private String type;
        private String field;
        /**
         * Text the user edits. value holds the last JSON built for the row, and object or array
         * values are carried through unchanged.
         */
        private String valueText;
        private JsonElement value;
        private boolean statless;

        /**
         * Copies the value, so later edits never touch the source JSON. valueText is empty for
         * statless rows and for object or array values; for example, a value of 2.5 gives the text
         * "2.5".
         */
        private StatEntry(String type, String field, JsonElement value, boolean statless) {
            this.type = type;
            this.field = field;
            this.statless = statless;
            this.value = value == null ? JsonNull.INSTANCE : value.deepCopy();
            this.valueText = statless || !this.value.isJsonPrimitive() ? "" : this.value.getAsString();
        }

        /**
         * Copies the row and maps its group key through groupMap. Rows that shared a key in the
         * source share one new key in the copy, with no identity link back; for example, keys A,
         * A, B become X, X, Y.
         */
        private StatEntry copyWithGroup(Map<Object, Object> groupMap) {
            StatEntry copy = new StatEntry(type, field, value, statless);
            copy.valueText = valueText;
            copy.groupKey = groupMap.computeIfAbsent(groupKey, ignored -> new Object());
            return copy;
        }
    }

    /**
     * One trait in a group. An empty group string means the default trait list. original keeps any
     * extra JSON properties, which are carried into the built output.
     */
    private static final class TraitEntry {
        private Object groupKey = new Object();
        private String group;
        private String name;
        private int level;
        /**
         * Raw level text. level is updated only when buildTraitsDocument parses this text
         * successfully.
         */
        private String levelText;
        /**
         * Copied from the source JSON. buildTraitsDocument starts each output trait from a further
         * deep copy of it.
         */
        private final JsonObject original;

        private TraitEntry(String group, String name, int level, JsonObject original) {
            this.group = group;
            this.name = name;
            this.level = level;
            this.levelText = Integer.toString(level);
            this.original = original == null ? new JsonObject() : original.deepCopy();
        }

        private TraitEntry copyWithGroup(Map<Object, Object> groupMap) {
            TraitEntry copy = new TraitEntry(group, name, level, original);
            copy.levelText = levelText;
            copy.groupKey = groupMap.computeIfAbsent(groupKey, ignored -> new Object());
            return copy;
        }
    }

    /**
     * Snapshot of one material's form: every text box, both toggles, and independent copies of the
     * stat and trait rows.
     */
    private record DraftFormState(
            String tagsText,
            String tierText,
            String sortText,
            String defJson,
            String condJson,
            String redirJson,
            String statsJson,
            String traitsJson,
            boolean craftable,
            boolean hidden,
            List<StatEntry> stats,
            List<TraitEntry> traits) {}

    public MaterialEditorScreen(Screen parent) {
        super(Component.m_237115_("screen.tinkers_material_editor.title"));
        this.parent = parent;
    }

    /**
     * Fixed left edge of the sidebar.
     */
    private int sidebarLeft() { return 10; }
    /**
     * The sidebar's right edge is 135 at widths of 540 and up. Below that it scales with width;
     * for example, f_96543_ = 400 gives 10 + max(92, min(125, 100)) = 102.
     */
    private int sidebarRight() { return f_96543_ >= 540 ? 135 : 10 + Math.max(92, Math.min(125, f_96543_ / 4)); }
    private int panelX() { return sidebarRight() + 10; }
    /**
     * Panel width is at least 240 and otherwise fills the remaining width minus a 10 pixel margin.
     */
    private int panelWidth() { return Math.max(240, f_96543_ - panelX() - 10); }
    /**
     * Sidebar rows that fit, at least one. For example, f_96544_ = 300 gives (300 - 38 - 60) / 18
     * = 11.
     */
    private int visibleMaterialRowCount() { return Math.max(1, (f_96544_ - PANEL_BOTTOM_MARGIN - EDITOR_CONTENT_TOP) / 18); }

    /**
     * Builds every widget. It can run more than once: when widgets already exist, the current form
     * is first stored as a draft and applied quietly, so the recreated empty boxes can be refilled
     * without losing edits.
     */
    @Override
    protected void m_7856_() {
        // Remember the selection and scroll so they can be restored after the widgets are rebuilt.
        String previousMaterial = selectedMaterial;
        int previousScroll = editorScroll;
        if (tierBox != null && selectedMaterial != null) {
            saveCurrentFormDraft();
            applyControlsToOverride(false);
        }
        // Cleared so the later selectMaterial call does not return early on the same id and does
        // fill the new widgets.
        selectedMaterial = null;
        int sbRight = sidebarRight();
        searchBox = new ThemedEditBox(f_96547_, sidebarLeft(), 25, sbRight - sidebarLeft(), 20, Component.m_237115_("screen.tinkers_material_editor.search"));
        EditorUiCompat.setHint(searchBox, Component.m_237115_("screen.tinkers_material_editor.search_hint"));
        // Typing in the search box resets the sidebar scroll and may move the selection to the
        // first match.
        searchBox.m_94151_(value -> { materialScroll = 0; rebuildVisibleState(); });
        m_142416_(searchBox);
        // Saves the form into a draft and the working override before handing over to
        // NewMaterialScreen, which receives this screen as its parent.
        newMaterialButton = EditorUiCompat.button(panelX() - 5, 25, 55, 20, Component.m_237115_("screen.tinkers_material_editor.new_material"), button -> {
            saveCurrentFormDraft(); applyControlsToOverride(false); Minecraft.m_91087_().m_91152_(new NewMaterialScreen(this));
        });
        m_142416_(newMaterialButton);
        appearance = new MaterialAppearanceControls();
        appearance.boxes.forEach(b -> m_142416_(b));
        m_142416_(appearance.modeButton);
        // The sidebar icon comes from the ingredient item, so a change to the input drops the
        // cached icon for the selected material.
        materialInput = new MaterialInputControls(() -> { if (selectedMaterial != null) materialItemIcons.remove(selectedMaterial); markEdited(); });
        materialInput.boxes.forEach(b -> m_142416_(b));
        m_142416_(materialInput.modeButton);
        // Fluid changes only mark the form edited; the fluid data lives in the working override.
        materialFluid = new MaterialFluidControls(this::markEdited);
        materialFluid.boxes.forEach(b -> m_142416_(b));
        m_142416_(materialFluid.modeButton);
        m_142416_(materialFluid.meltingButton);
        tagsBox = createEditorBox("screen.tinkers_material_editor.material_tags");
        EditorUiCompat.setHint(tagsBox, Component.m_237115_("screen.tinkers_material_editor.material_tags_hint"));
        // Tags go into the override on every keystroke, not just on apply, so the preview and
        // saving always see the current list.
        tagsBox.m_94151_(value -> { writeTagsToOverride(); markEdited(); });
        tierBox = createEditorBox("screen.tinkers_material_editor.tier");
        sortOrderBox = createEditorBox("screen.tinkers_material_editor.sort_order");
        definitionJsonBox = createEditorBox("screen.tinkers_material_editor.definition_json");
        conditionJsonBox = createEditorBox("screen.tinkers_material_editor.operation_condition");
        redirectJsonBox = createEditorBox("screen.tinkers_material_editor.operation_redirect");
        statsJsonBox = createEditorBox("screen.tinkers_material_editor.stats_json");
        traitsJsonBox = createEditorBox("screen.tinkers_material_editor.traits_json");
        // Only these three boxes join the widget list. The definition, condition, redirect, stats
        // and traits boxes act as hidden holders of raw JSON that the build steps read.
        for (EditBox box : List.of(tagsBox, tierBox, sortOrderBox)) m_142416_(box);
        // Each toggle flips its flag, relabels its button, and marks the form edited; the flag
        // reaches the definition on the next apply.
        craftableButton = EditorUiCompat.button(craftableText(), button -> { craftable = !craftable; craftableButton.m_93666_(craftableText()); markEdited(); });
        hiddenButton = EditorUiCompat.button(hiddenText(), button -> { hidden = !hidden; hiddenButton.m_93666_(hiddenText()); markEdited(); });
        // -1 appends a row in a new group at the end rather than after an existing row.
        addStatButton = EditorUiCompat.button(Component.m_237115_("screen.tinkers_material_editor.add_stat"), button -> addStatField(-1));
        addTraitButton = EditorUiCompat.button(Component.m_237115_("screen.tinkers_material_editor.add_trait"), button -> addTrait(-1));
        for (Button button : List.of(craftableButton, hiddenButton, addStatButton, addTraitButton)) m_142416_(button);
        saveButton = EditorUiCompat.button(Component.m_237115_("screen.tinkers_material_editor.save"), button -> saveSelected());
        saveReloadButton = EditorUiCompat.button(Component.m_237115_("screen.tinkers_material_editor.save_and_reload"), button -> saveAndReload());
        resetButton = EditorUiCompat.button(Component.m_237115_("screen.tinkers_material_editor.reset"), button -> resetSelected());
        removeOverrideButton = EditorUiCompat.button(Component.m_237115_("screen.tinkers_material_editor.remove_override"), button -> removeOverride());
        closeButton = EditorUiCompat.button(Component.m_237115_("screen.tinkers_material_editor.close"), button -> m_7379_());
        for (Button button : List.of(saveButton, saveReloadButton, resetButton, removeOverrideButton, closeButton)) m_142416_(button);
        layoutBottomButtons();
        // The condition and redirect rule controls each wrap their hidden JSON box. The third
        // argument is the only difference between the two.
        conditionRule = new InlineMaterialRule(f_96547_, conditionJsonBox, false);
        redirectRule = new InlineMaterialRule(f_96547_, redirectJsonBox, true);
        m_142416_(conditionRule.modeButton); m_142416_(conditionRule.valueBox);
        m_142416_(redirectRule.modeButton); m_142416_(redirectRule.valueBox);
        // On the first run the ids come from disk. On later runs the loaded list is kept and ids
        // that exist only in working, such as materials created in the new-material flow, are
        // added and the list is re-sorted.
        if (config == null) loadMaterialIds(); else { for (String id : working.keySet()) if (!materialIds.contains(id)) materialIds.add(id); materialIds.sort(Comparator.naturalOrder()); }
        // Filling the controls fires their responders, which clear the status; the status the
        // config load set (a broken file named) is kept, unless the selection set a load error.
        String configStatus = status;
        // Reselect the previous material when it is still listed, or else the first id.
        if (!materialIds.isEmpty()) selectMaterial(previousMaterial != null && materialIds.contains(previousMaterial) ? previousMaterial : materialIds.get(0));
        if (status.isEmpty()) status = configStatus;
        // selectMaterial resets the scroll to 0, so the old scroll is restored here, clamped
        // because a new size may lower the maximum.
        editorScroll = Math.min(previousScroll, editorMaximumScroll());
        layoutEditorWidgets();
    }

    /**
     * Spreads the five bottom buttons by fixed weights over the width left after the gaps, with a
     * minimum of 36 each; the last button takes whatever remains up to the right edge. For
     * f_96543_ = 600: start 140, available 450, weighted pool 434, widths 69, 99, 91, 104, and the
     * last gets 140 + 450 - 519 = 71.
     */
    private void layoutBottomButtons() {
        List<Button> buttons = List.of(saveButton, saveReloadButton, resetButton, removeOverrideButton, closeButton);
        // On narrow screens the buttons start at the left margin, under the sidebar, instead of at
        // the panel.
        int startX = f_96543_ >= 540 ? panelX() - 5 : 10;
        int availWidth = Math.max(200, f_96543_ - startX - 10);
        int gap = 4, totalGap = gap * (buttons.size() - 1);
        int[] weights = {16, 23, 21, 24, 16}; // sum=100
        int weightSum = 100, curX = startX, y = f_96544_ - 28;
        for (int i = 0; i < buttons.size(); i++) {
            int btnW = (i == buttons.size() - 1)
                ? Math.max(36, startX + availWidth - curX)
                : Math.max(36, (availWidth - totalGap) * weights[i] / weightSum);
            Button btn = buttons.get(i);
            EditorUiCompat.position(btn, curX, y); btn.m_93674_(btnW); curX += btnW + gap;
        }
    }

    /**
     * Clears the status and forces the preview to rebuild on the next frame.
     */
    private void markEdited() { status = ""; previewDirty = true; }

    /**
     * Splits the tags box on commas, trims each part, strips one leading '#', drops empty parts
     * and keeps the first of any duplicates in order. For example, " #a:b, a:b ,,c:d" becomes
     * ["a:b","c:d"].
     */
    private void writeTagsToOverride() {
        if (selectedMaterial == null) return;
        JsonArray arr = new JsonArray();
        Set<String> dedup = new LinkedHashSet<>();
        for (String raw : tagsBox.m_94155_().split(",")) {
            String trimmed = raw.trim();
            // Trimmed again after the '#' is removed, so "# a:b" also yields "a:b".
            if (trimmed.startsWith("#")) trimmed = trimmed.substring(1).trim();
            if (!trimmed.isEmpty()) dedup.add(trimmed);
        }
        dedup.forEach(arr::add);
        currentOverride().setTags(arr);
    }

    /**
     * Creates a themed box with a placeholder position; layoutEditorWidgets gives it its real
     * place. The length limit is raised so long JSON fits, and every change marks the form edited.
     */
    private EditBox createEditorBox(String translationKey) {
        EditBox box = new ThemedEditBox(f_96547_, panelX() + 92, EDITOR_CONTENT_TOP, panelWidth() - 102, 20, Component.m_237115_(translationKey));
        box.m_94199_(Short.MAX_VALUE);
        box.m_94151_(value -> markEdited());
        return box;
    }

    /**
     * Places every fixed widget on its row constant, works out the rows of the dynamic stats,
     * traits and preview sections, then places the dynamic rows. It must run after any change to
     * row counts or scroll, because row y values and visibility are computed here.
     */
    private void layoutEditorWidgets() {
        int px = panelX(), pw = panelWidth();
        int labelColWidth = pw >= 360 ? 100 : 84;
        int inputX = px + labelColWidth;
        int inputW = Math.max(80, pw - labelColWidth - 10);
        // The raw JSON holder boxes are never shown.
        definitionJsonBox.f_93624_ = false; statsJsonBox.f_93624_ = false;
        traitsJsonBox.f_93624_ = false; conditionJsonBox.f_93624_ = false; redirectJsonBox.f_93624_ = false;
        layoutBox(appearance.boxes.get(0), ROW_APP_ID, inputX, inputW);
        layoutBox(appearance.boxes.get(1), ROW_APP_NAME, inputX, inputW);
        layoutBox(tagsBox, ROW_TAGS, inputX, inputW);
        layoutButton(appearance.modeButton, ROW_APP_MODE, inputX, inputW);
        layoutBox(appearance.boxes.get(2), ROW_APP_COLOR, inputX, inputW);
        layoutBox(appearance.boxes.get(3), ROW_APP_FALLBACKS, inputX, inputW);
        layoutBox(appearance.boxes.get(4), ROW_APP_TEXTURE, inputX, inputW);
        layoutBox(appearance.boxes.get(5), ROW_APP_LUMINOSITY, inputX, Math.min(120, inputW));
        // Tier and sort boxes share a narrow column and the toggles fill the rest of the row. For
        // pw = 400: numBoxX = px + 72, width min(96, max(50, 304 * 38 / 100)) = 96, toggle at px +
        // 176 with width 214.
        int numBoxX = px + (pw >= 360 ? 72 : 56), numBoxW = Math.min(96, Math.max(50, (pw - (numBoxX - px) - 24) * 38 / 100));
        int toggleX = numBoxX + numBoxW + 8, toggleW = Math.max(70, px + pw - 10 - toggleX);
        layoutBox(tierBox, ROW_DEF_TIER, numBoxX, numBoxW); layoutButton(craftableButton, ROW_DEF_TIER, toggleX, toggleW);
        layoutBox(sortOrderBox, ROW_DEF_SORT, numBoxX, numBoxW); layoutButton(hiddenButton, ROW_DEF_SORT, toggleX, toggleW);
        // Rule-style rows put a mode button in the label column and the value box to its right;
        // the ingredient and fluid-id rows reuse this geometry.
        int modeBtnW = Math.min(104, Math.max(76, pw * 28 / 100)), ruleBoxX = px + 10 + modeBtnW + 6, ruleBoxW = Math.max(70, px + pw - 10 - ruleBoxX);
        layoutButton(conditionRule.modeButton, ROW_DEF_CONDITION, px + 10, modeBtnW); layoutBox(conditionRule.valueBox, ROW_DEF_CONDITION, ruleBoxX, ruleBoxW);
        layoutButton(redirectRule.modeButton, ROW_DEF_REDIRECT, px + 10, modeBtnW); layoutBox(redirectRule.valueBox, ROW_DEF_REDIRECT, ruleBoxX, ruleBoxW);
        layoutButton(materialInput.modeButton, ROW_INPUT_INGREDIENT, px + 10, modeBtnW); layoutBox(materialInput.boxes.get(0), ROW_INPUT_INGREDIENT, ruleBoxX, ruleBoxW);
        layoutBox(materialInput.boxes.get(1), ROW_INPUT_NEEDED, inputX, inputW);
        layoutBox(materialInput.boxes.get(2), ROW_INPUT_VALUE, inputX, inputW);
        layoutBox(materialInput.boxes.get(3), ROW_INPUT_LEFTOVER, inputX, inputW);
        // The fluid id box is shortened so the melting button fits on the same row.
        int meltBtnW = Math.min(82, Math.max(60, pw * 21 / 100)), fluidBoxW = Math.max(60, ruleBoxW - meltBtnW - 6);
        layoutButton(materialFluid.modeButton, ROW_FLUID_ID, px + 10, modeBtnW); layoutBox(materialFluid.boxes.get(0), ROW_FLUID_ID, ruleBoxX, fluidBoxW);
        layoutButton(materialFluid.meltingButton, ROW_FLUID_ID, ruleBoxX + fluidBoxW + 6, meltBtnW);
        layoutBox(materialFluid.boxes.get(1), ROW_FLUID_AMOUNT, inputX, inputW);
        layoutBox(materialFluid.boxes.get(2), ROW_FLUID_TEMP, inputX, inputW);
        layoutBox(materialFluid.boxes.get(3), ROW_FLUID_COMPOSITE, inputX, inputW);
        // Section rows: the stats header, one row per entry (one row is kept even when there are
        // none, for the hint), then the add button. Then one blank row, the traits header, its
        // entries, its add button, one blank row, and the preview. For 3 stats and 0 traits: stat
        // actions at 29, traits header at 31, trait actions at 33, preview at 35.
        statsStartRow = FIXED_ROWS_END;
        int statRows = Math.max(1, statEntries.size());
        statActionsRow = statsStartRow + statRows + 1;
        traitStartRow = statActionsRow + 2;
        int traitRows = Math.max(1, traitEntries.size());
        traitActionsRow = traitStartRow + traitRows + 1;
        previewRow = traitActionsRow + 2;
        // Narrow panels get shorter add and delete buttons, matching the short labels chosen in
        // rebuildDynamicEditors.
        int addBtnW = pw >= 380 ? 38 : 26, delBtnW = pw >= 380 ? 40 : 32;
        // Width shared by the three boxes of a row, at least 150; the percentages split it and the
        // last box takes the rest.
        int rowAvail = Math.max(150, pw - 20 - addBtnW - delBtnW - 16);
        int statTypeW = Math.max(64, rowAvail * 36 / 100), statFieldW = Math.max(60, rowAvail * 34 / 100);
        int statValW = Math.max(40, rowAvail - statTypeW - statFieldW);
        for (int index = 0; index < statEntries.size(); index++) {
            int row = statsStartRow + 1 + index;
            int x1 = px + 10, x2 = x1 + statTypeW + 4, x3 = x2 + statFieldW + 4, xAdd = x3 + statValW + 4, xDel = xAdd + addBtnW + 4;
            layoutBox(statTypeRows.get(index), row, x1, statTypeW);
            // A row continuing the previous row's group hides its type box so the type shows once
            // per group. This has to follow layoutBox, which sets visibility from the scroll.
            if (index > 0 && statEntries.get(index - 1).groupKey == statEntries.get(index).groupKey) statTypeRows.get(index).f_93624_ = false;
            layoutBox(statFieldRows.get(index), row, x2, statFieldW);
            layoutBox(statValueRows.get(index), row, x3, statValW);
            layoutButton(statAddButtons.get(index), row, xAdd, addBtnW); layoutButton(statDeleteButtons.get(index), row, xDel, delBtnW);
        }
        layoutButton(addStatButton, statActionsRow, px + 10, pw - 20);
        int traitGroupW = Math.max(64, rowAvail * 35 / 100), traitLvlW = Math.max(38, Math.min(72, rowAvail * 18 / 100));
        int traitNameW = Math.max(64, rowAvail - traitGroupW - traitLvlW);
        for (int index = 0; index < traitEntries.size(); index++) {
            int row = traitStartRow + 1 + index;
            int x1 = px + 10, x2 = x1 + traitGroupW + 4, x3 = x2 + traitNameW + 4, xAdd = x3 + traitLvlW + 4, xDel = xAdd + addBtnW + 4;
            layoutBox(traitGroupRows.get(index), row, x1, traitGroupW);
            // Same as the stat rows: a trait group's name shows only on its first row.
            if (index > 0 && traitEntries.get(index - 1).groupKey == traitEntries.get(index).groupKey) traitGroupRows.get(index).f_93624_ = false;
            layoutBox(traitNameRows.get(index), row, x2, traitNameW);
            layoutBox(traitLevelRows.get(index), row, x3, traitLvlW);
            layoutButton(traitAddButtons.get(index), row, xAdd, addBtnW); layoutButton(traitDeleteButtons.get(index), row, xDel, delBtnW);
        }
        layoutButton(addTraitButton, traitActionsRow, px + 10, pw - 20);
    }

    /**
     * Positions a box on its row with a minimum width of 20. f_93624_ is set from
     * isEditorRowVisible, so a row that is partly scrolled out is switched off entirely.
     */
    private void layoutBox(EditBox box, int row, int x, int boxWidth) {
        int y = editorRowY(row); EditorUiCompat.position(box, x, y); box.m_93674_(Math.max(20, boxWidth));
        box.f_93624_ = isEditorRowVisible(y, 20);
    }
    private void layoutButton(Button button, int row, int x, int buttonWidth) {
        int y = editorRowY(row); EditorUiCompat.position(button, x, y); button.m_93674_(Math.max(20, buttonWidth));
        button.f_93624_ = isEditorRowVisible(y, 20);
    }
    /**
     * Row y on screen: for example, row 11 with editorScroll 90 gives 60 + 330 - 90 = 300.
     */
    private int editorRowY(int row) { return EDITOR_CONTENT_TOP + row * EDITOR_ROW_HEIGHT - editorScroll; }
    /**
     * Lower limit of the scrolling area, 8 pixels above the bottom margin.
     */
    private int editorViewportBottom() { return f_96544_ - PANEL_BOTTOM_MARGIN - 8; }
    /**
     * A row counts as visible only if it lies fully between the content top and the viewport
     * bottom.
     */
    private boolean isEditorRowVisible(int y, int rowHeight) { return y >= EDITOR_CONTENT_TOP && y + rowHeight <= editorViewportBottom(); }
    /**
     * Content height minus viewport height, never negative, so short content cannot scroll.
     */
    private int editorMaximumScroll() {
        int viewportHeight = Math.max(1, editorViewportBottom() - EDITOR_CONTENT_TOP);
        return Math.max(0, editorContentRowCount() * EDITOR_ROW_HEIGHT - viewportHeight);
    }
    /**
     * Rows up to the preview plus the rows the preview text needs: 10 pixels per line plus 20,
     * rounded up to whole rows, at least 1. For example, 40 lines give (400 + 20 + 29) / 30 = 14
     * rows.
     */
    private int editorContentRowCount() { return previewRow + Math.max(1, (previewLineCount * 10 + 20 + EDITOR_ROW_HEIGHT - 1) / EDITOR_ROW_HEIGHT); }

    /**
     * Reads the config leniently, reports the first broken file by name, then lists every registry
     * material and adds ids found only in the config.
     */
    private void loadMaterialIds() {
        brokenFiles.clear(); config = EditorConfigStore.loadLenient(brokenFiles);
        // Only the first broken file is named, even when several failed.
        if (!brokenFiles.isEmpty()) { Path firstBroken = brokenFiles.keySet().iterator().next(); status = I18n.m_118938_("screen.tinkers_material_editor.partial_config_error", firstBroken.getFileName().toString()); }
        materialIds.clear(); registryMaterials.clear(); materialScroll = 0;
        for (IMaterial material : MaterialRegistry.getInstance().getAllMaterials()) {
            String materialId = material.getIdentifier().toString(); materialIds.add(materialId); registryMaterials.put(materialId, material);
        }
        for (String materialId : config.getMaterials().keySet()) if (!materialIds.contains(materialId)) materialIds.add(materialId);
        materialIds.sort(Comparator.naturalOrder());
    }
    /**
     * True when the selected material's own config file is among the broken files. If the path
     * cannot be resolved, the file is also treated as broken, so saving is refused.
     */
    private boolean isSelectedMaterialFileCorrupt() {
        if (selectedMaterial == null || brokenFiles.isEmpty()) return false;
        try { Path target = EditorConfigStore.materialFile(EditorConfigStore.getConfigDirectory(), selectedMaterial); return brokenFiles.containsKey(target); }
        catch (RuntimeException exception) { return true; }
    }
    /**
     * Stores the raw text of every box and copies of both row lists. Fresh group maps keep the
     * copies independent of the live rows, which later edits change.
     */
    private void saveCurrentFormDraft() {
        if (selectedMaterial == null || tierBox == null) return;
        Map<Object, Object> statGroups = new LinkedHashMap<>();
        List<StatEntry> statCopy = statEntries.stream().map(e -> e.copyWithGroup(statGroups)).toList();
        Map<Object, Object> traitGroups = new LinkedHashMap<>();
        List<TraitEntry> traitCopy = traitEntries.stream().map(e -> e.copyWithGroup(traitGroups)).toList();
        draftForms.put(selectedMaterial, new DraftFormState(tagsBox.m_94155_(), tierBox.m_94155_(), sortOrderBox.m_94155_(), definitionJsonBox.m_94155_(), conditionJsonBox.m_94155_(), redirectJsonBox.m_94155_(), statsJsonBox.m_94155_(), traitsJsonBox.m_94155_(), craftable, hidden, statCopy, traitCopy));
    }
    /**
     * Clamps the sidebar scroll to the filtered list. If the selected material no longer matches
     * the search, the form is saved and the first match is selected. With no matches the selection
     * is kept.
     */
    private void rebuildVisibleState() {
        List<String> visible = visibleMaterialIds();
        materialScroll = Math.min(materialScroll, Math.max(0, visible.size() - visibleMaterialRowCount()));
        if (selectedMaterial != null && !matchesSearch(selectedMaterial) && !visible.isEmpty()) {
            saveCurrentFormDraft(); applyControlsToOverride(false); selectMaterial(visible.get(0));
        }
    }
    /**
     * Loads and caches the material's data without the override. A null id gets a fresh empty
     * override that is not cached. A missing IntegratedServer, an unparsable id or a load failure
     * caches an empty override until baseMaterials is cleared after a reload.
     */
    private MaterialOverride getBaseMaterial(String materialId) {
        if (materialId == null) return new MaterialOverride();
        return baseMaterials.computeIfAbsent(materialId, id -> {
            Minecraft minecraft = Minecraft.m_91087_(); ResourceLocation loc = ResourceLocation.m_135820_(id);
            if (minecraft.m_91092_() == null || loc == null) return new MaterialOverride();
            try { return MaterialDataLoader.loadBase(minecraft.m_91092_().m_177941_(), loc); }
            catch (IOException | RuntimeException exception) { return new MaterialOverride(); }
        });
    }
    /**
     * Picks the override from working, then a copy of the saved config entry, then the data
     * loader. Because it returns early on the current id, callers that want a fresh load clear
     * selectedMaterial first.
     */
    private void selectMaterial(String materialId) {
        if (materialId == null || materialId.equals(selectedMaterial)) return;
        selectedMaterial = materialId;
        MaterialOverride override = working.get(materialId);
        // The config entry is copied, so edits in working never change the saved config object
        // before a save.
        if (override == null) { MaterialOverride saved = config.getMaterial(materialId); if (saved != null) override = saved.copy(); }
        String loadStatus = null;
        if (override == null) {
            loading = true; try {
                Minecraft minecraft = Minecraft.m_91087_();
                // With no IntegratedServer the form opens on an empty override and explains why in
                // the status.
                if (minecraft.m_91092_() == null) { loadStatus = I18n.m_118938_("screen.tinkers_material_editor.singleplayer_only"); override = new MaterialOverride(); }
                else { ResourceLocation id = ResourceLocation.m_135820_(materialId); override = MaterialDataLoader.load(minecraft.m_91092_().m_177941_(), id); }
            } catch (IOException | RuntimeException exception) { loadStatus = I18n.m_118938_("screen.tinkers_material_editor.load_material_failed", exception.getMessage()); override = new MaterialOverride(); }
            finally { loading = false; }
        }
        // Whatever was chosen, including an empty fallback after an error, is stored in working,
        // so later selections reuse it without loading again.
        working.put(materialId, override); loadControlsFromOverride();
        // Filling the controls fires their responders, which clear the status, so a load error is
        // set after them.
        if (loadStatus != null) status = loadStatus;
    }
    /**
     * Fills every control for the selected material. Appearance, input and fluid always load from
     * the override. The remaining boxes and rows come from the draft when one exists, because the
     * draft may hold text that does not parse yet.
     */
    private void loadControlsFromOverride() {
        MaterialOverride override = currentOverride();
        appearance.load(selectedMaterial, override); materialInput.load(override); materialFluid.load(override);
        DraftFormState draft = draftForms.get(selectedMaterial);
        // Draft rows are copied again, so the stored draft stays unchanged if these rows are
        // edited and then abandoned.
        if (draft != null) {
            tagsBox.m_94144_(draft.tagsText()); craftable = draft.craftable(); hidden = draft.hidden();
            tierBox.m_94144_(draft.tierText()); sortOrderBox.m_94144_(draft.sortText());
            definitionJsonBox.m_94144_(draft.defJson()); conditionJsonBox.m_94144_(draft.condJson());
            redirectJsonBox.m_94144_(draft.redirJson()); statsJsonBox.m_94144_(draft.statsJson());
            traitsJsonBox.m_94144_(draft.traitsJson());
            Map<Object, Object> statGroups = new LinkedHashMap<>();
            statEntries.clear(); draft.stats().forEach(e -> statEntries.add(e.copyWithGroup(statGroups)));
            Map<Object, Object> traitGroups = new LinkedHashMap<>();
            traitEntries.clear(); draft.traits().forEach(e -> traitEntries.add(e.copyWithGroup(traitGroups)));
        } else {
            List<String> tagList = new ArrayList<>();
            // Non-primitive tag entries are not shown.
            for (JsonElement el : override.getTags()) if (el.isJsonPrimitive()) tagList.add(el.getAsString());
            tagsBox.m_94144_(String.join(",", tagList));
            JsonObject def = override.getDefinition();
            // A missing or non-boolean key reads as false.
            craftable = getBoolean(def, "craftable", false); hidden = getBoolean(def, "hidden", false);
            // Any primitive is shown as text, so a tier stored as a string also fills the box.
            tierBox.m_94144_(getNumber(def, "tier", "")); sortOrderBox.m_94144_(getNumber(def, "sortOrder", ""));
            // The full definition is kept as text; apply parses it and then overrides tier,
            // sortOrder, craftable, hidden, condition and redirect from their own controls.
            definitionJsonBox.m_94144_(EditorConfigStore.GSON.toJson(def));
            conditionJsonBox.m_94144_(getJsonString(def, "condition")); redirectJsonBox.m_94144_(getJsonString(def, "redirect"));
            statsJsonBox.m_94144_(EditorConfigStore.GSON.toJson(override.getStats()));
            traitsJsonBox.m_94144_(EditorConfigStore.GSON.toJson(override.getTraits()));
            rebuildStatEntries(override.getStats()); rebuildTraitEntries(override.getTraits());
        }
        // Rows are recreated for the new entries, the editor scrolls to the top, and old
        // validation issues are dropped.
        rebuildDynamicEditors(); editorScroll = 0;
        craftableButton.m_93666_(craftableText()); hiddenButton.m_93666_(hiddenText());
        issues.clear(); previewDirty = true; layoutEditorWidgets();
    }
    /**
     * Turns the "stats" object of type to field map into rows. For example,
     * {"stats":{"tconstruct:head":{"durability":200,"mining_speed":6},"tconstruct:binding":{}}}
     * gives two head rows sharing one group plus one statless binding row.
     */
    private void rebuildStatEntries(JsonObject document) {
        statEntries.clear(); JsonElement statsElement = document.get("stats");
        if (statsElement == null || !statsElement.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> statType : statsElement.getAsJsonObject().entrySet()) {
            // Null and non-object type values produce no row; buildStatsDocument writes base types
            // with no rows as JSON null.
            if (statType.getValue().isJsonNull() || !statType.getValue().isJsonObject()) continue;
            JsonObject groupObj = statType.getValue().getAsJsonObject(); Object groupKey = new Object();
            // An empty object becomes a single statless row, so the type survives a round trip.
            if (groupObj.size() == 0) { StatEntry entry = new StatEntry(statType.getKey(), "", new JsonObject(), true); entry.groupKey = groupKey; statEntries.add(entry); continue; }
            for (Map.Entry<String, JsonElement> field : groupObj.entrySet()) { StatEntry entry = new StatEntry(statType.getKey(), field.getKey(), field.getValue(), false); entry.groupKey = groupKey; statEntries.add(entry); }
        }
    }
    /**
     * The "default" array becomes rows with an empty group name. Each "perStat" array becomes rows
     * in its group, and an empty array becomes one marker row so an explicitly empty group
     * survives a round trip.
     */
    private void rebuildTraitEntries(JsonObject document) {
        traitEntries.clear();
        JsonElement defaults = document.get("default");
        // Non-array values under "default" or "perStat" produce no rows.
        if (defaults != null && defaults.isJsonArray()) appendTraitEntries("", defaults.getAsJsonArray());
        JsonElement perStat = document.get("perStat");
        if (perStat == null || !perStat.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> group : perStat.getAsJsonObject().entrySet()) {
            if (!group.getValue().isJsonArray()) continue;
            JsonArray array = group.getValue().getAsJsonArray();
            if (array.size() == 0) { traitEntries.add(new TraitEntry(group.getKey(), EditorChoices.EMPTY_TRAITS_ID, 1, null)); continue; }
            appendTraitEntries(group.getKey(), array);
        }
    }
    /**
     * Non-object elements are skipped. A missing name becomes empty text, a missing level becomes
     * 1, and levels below 1 are raised to 1. Every trait from one array shares a group key.
     */
    private void appendTraitEntries(String group, JsonArray array) {
        Object groupKey = new Object();
        for (JsonElement element : array) { if (!element.isJsonObject()) continue; JsonObject object = element.getAsJsonObject(); String name = object.has("name")&&object.get("name").isJsonPrimitive()?object.get("name").getAsString():""; int level = object.has("level")&&object.get("level").isJsonPrimitive()?object.get("level").getAsInt():1; TraitEntry entry = new TraitEntry(group, name, Math.max(1, level), object); entry.groupKey = groupKey; traitEntries.add(entry); }
    }
    /**
     * Removes every row widget and button, clears the dropdown and binds its fixed boxes again,
     * then builds one box triple with add and delete buttons per entry. Each lambda captures its
     * row index, so any insert or removal must run this again.
     */
    private void rebuildDynamicEditors() {
        statDeleteButtons.forEach(b -> m_169411_(b)); traitDeleteButtons.forEach(b -> m_169411_(b));
        statDeleteButtons.clear(); traitDeleteButtons.clear();
        statAddButtons.forEach(b -> m_169411_(b)); traitAddButtons.forEach(b -> m_169411_(b));
        // Clearing the dropdown also drops the bindings of the fixed boxes, which is why they are
        // bound again right after.
        statAddButtons.clear(); traitAddButtons.clear(); dropdown.clear();
        dropdown.bindMulti(tagsBox, EditorChoices::materialTags); appearance.bind(dropdown);
        materialInput.bind(dropdown); materialFluid.bind(dropdown); conditionRule.bind(dropdown); redirectRule.bind(dropdown);
        // Old row boxes are removed from the screen before the lists are emptied; otherwise stale
        // boxes would stay on screen.
        removeDynamicEditors(statTypeRows); removeDynamicEditors(statFieldRows); removeDynamicEditors(statValueRows);
        removeDynamicEditors(traitGroupRows); removeDynamicEditors(traitNameRows); removeDynamicEditors(traitLevelRows);
        statTypeRows.clear(); statFieldRows.clear(); statValueRows.clear(); traitGroupRows.clear(); traitNameRows.clear(); traitLevelRows.clear();
        String addLabelKey = panelWidth() >= 380 ? "screen.tinkers_material_editor.add_group_row" : "screen.tinkers_material_editor.add_short";
        String delLabelKey = panelWidth() >= 380 ? "screen.tinkers_material_editor.delete_row" : "screen.tinkers_material_editor.delete_short";
        for (int index = 0; index < statEntries.size(); index++) {
            int entryIndex = index; StatEntry entry = statEntries.get(index);
            EditBox typeBox = createEditorBox("screen.tinkers_material_editor.stat_type");
            EditBox fieldBox = createEditorBox("screen.tinkers_material_editor.stat_field");
            EditBox valueBox = createEditorBox("screen.tinkers_material_editor.stat_value");
            dropdown.bind(typeBox, () -> EditorChoices.stats(false));
            dropdown.bind(fieldBox, () -> {
                // Suggests the type's default fields plus every field of the same type found in
                // any working override. The type is read from the box when the dropdown opens, so
                // it follows later edits.
                String currentType = typeBox.m_94155_(); JsonObject defaults = statDefaults.computeIfAbsent(currentType, EditorChoices::statDefaults);
                Stream<String> observed = working.values().stream().map(override -> override.getStats().get("stats")).filter(data->data!=null&&data.isJsonObject()).map(data->data.getAsJsonObject().get(currentType)).filter(data->data!=null&&data.isJsonObject()).flatMap(data->data.getAsJsonObject().keySet().stream());
                return EditorChoices.fields(currentType, Stream.concat(defaults.keySet().stream(), observed)); });
            dropdown.emptyMessage(fieldBox, () -> typeBox.m_94155_().isBlank() ? I18n.m_118938_("screen.tinkers_material_editor.select_stat_type_first") : I18n.m_118938_("screen.tinkers_material_editor.statless_label"));
            // mining_tier gets the mining tier list and boolean-typed fields get true and false;
            // other fields have no suggestions.
            dropdown.bind(valueBox, () -> fieldBox.m_94155_().equals("mining_tier") ? EditorChoices.miningTiers() : (statPrototype(entry).isJsonPrimitive()&&statPrototype(entry).getAsJsonPrimitive().isBoolean() ? List.of(new SearchDropdown.Option("true",I18n.m_118938_("screen.tinkers_material_editor.operation_on")),new SearchDropdown.Option("false",I18n.m_118938_("screen.tinkers_material_editor.operation_off"))) : List.of()));
            // The cast holds because createEditorBox always builds a ThemedEditBox.
            EditorUiCompat.setHint(typeBox, Component.m_237115_("screen.tinkers_material_editor.stat_type")); ((ThemedEditBox) typeBox).setEmptyLabel(Component.m_237115_("screen.tinkers_material_editor.stat_type_placeholder"));
            EditorUiCompat.setHint(fieldBox, Component.m_237115_("screen.tinkers_material_editor.stat_field")); EditorUiCompat.setHint(valueBox, Component.m_237115_("screen.tinkers_material_editor.stat_value"));
            // Text is filled before the responders are attached, so filling the boxes does not
            // call updateStatEntry or mark the form edited.
            typeBox.m_94144_(entry.type); fieldBox.m_94144_(entry.field); valueBox.m_94144_(entry.valueText);
            typeBox.m_94151_(value -> updateStatEntry(entryIndex, value, null, null)); fieldBox.m_94151_(value -> updateStatEntry(entryIndex, null, value, null)); valueBox.m_94151_(value -> updateStatEntry(entryIndex, null, null, value));
            statTypeRows.add(m_142416_(typeBox)); statFieldRows.add(m_142416_(fieldBox)); statValueRows.add(m_142416_(valueBox));
            // Buttons act on the index captured for this row.
            Button delBtn = m_142416_(EditorUiCompat.button(Component.m_237115_(delLabelKey), button -> removeStatField(entryIndex)));
            Button addBtn = m_142416_(EditorUiCompat.button(Component.m_237115_(addLabelKey), button -> addStatField(entryIndex)));
            // Locks the field, value and add controls to match the row's kind.
            statDeleteButtons.add(delBtn); statAddButtons.add(addBtn); applyStatRowInteractivity(entry, fieldBox, valueBox, addBtn);
        }
        for (int index = 0; index < traitEntries.size(); index++) {
            int entryIndex = index; TraitEntry entry = traitEntries.get(index);
            EditBox groupBox = createEditorBox("screen.tinkers_material_editor.trait_group");
            EditBox nameBox = createEditorBox("screen.tinkers_material_editor.trait_name");
            EditBox levelBox = createEditorBox("screen.tinkers_material_editor.trait_level");
            dropdown.bind(groupBox, () -> EditorChoices.stats(true)); dropdown.bind(nameBox, () -> EditorChoices.modifiers(!groupBox.m_94155_().isBlank()));
            EditorUiCompat.setHint(groupBox, Component.m_237115_("screen.tinkers_material_editor.trait_group")); ((ThemedEditBox) groupBox).setEmptyLabel(Component.m_237115_("screen.tinkers_material_editor.default_group"));
            EditorUiCompat.setHint(nameBox, Component.m_237115_("screen.tinkers_material_editor.trait_name")); EditorUiCompat.setHint(levelBox, Component.m_237115_("screen.tinkers_material_editor.trait_level"));
            groupBox.m_94144_(entry.group); nameBox.m_94144_(entry.name); levelBox.m_94144_(entry.levelText);
            groupBox.m_94151_(value -> updateTraitEntry(entryIndex, value, null, null)); nameBox.m_94151_(value -> updateTraitEntry(entryIndex, null, value, null)); levelBox.m_94151_(value -> updateTraitEntry(entryIndex, null, null, value));
            traitGroupRows.add(m_142416_(groupBox)); traitNameRows.add(m_142416_(nameBox)); traitLevelRows.add(m_142416_(levelBox));
            Button delBtn = m_142416_(EditorUiCompat.button(Component.m_237115_(delLabelKey), button -> removeTrait(entryIndex)));
            Button addBtn = m_142416_(EditorUiCompat.button(Component.m_237115_(addLabelKey), button -> addTrait(entryIndex)));
            traitDeleteButtons.add(delBtn); traitAddButtons.add(addBtn); applyTraitRowInteractivity(entry, levelBox, addBtn);
        }
    }
    /**
     * Statless rows disable the field and value boxes (f_93623_ and m_94186_) and the add button,
     * because a statless type has no fields. Non-statless rows with an object or array value keep
     * the value box locked, since statValue carries such a value through unchanged.
     */
    private void applyStatRowInteractivity(StatEntry entry, EditBox fieldBox, EditBox valueBox, Button addBtn) {
        if (entry.statless) {
            fieldBox.f_93623_=false; fieldBox.m_94186_(false); ((ThemedEditBox) fieldBox).setEmptyLabel(Component.m_237115_("screen.tinkers_material_editor.statless_label"));
            valueBox.f_93623_=false; valueBox.m_94186_(false); ((ThemedEditBox) valueBox).setEmptyLabel(Component.m_237113_("\u2014"));
            addBtn.f_93623_=false;
        } else {
            fieldBox.f_93623_=true; fieldBox.m_94186_(true); ((ThemedEditBox) fieldBox).setEmptyLabel(null);
            boolean primitive = entry.value.isJsonPrimitive() || entry.value.isJsonNull();
            // A locked non-primitive value shows the auto_preserved label instead of empty text.
            valueBox.f_93623_=primitive; valueBox.m_94186_(primitive); ((ThemedEditBox) valueBox).setEmptyLabel(primitive?null:Component.m_237115_("screen.tinkers_material_editor.auto_preserved"));
            addBtn.f_93623_=true;
        }
    }
    /**
     * A marker row for an explicitly empty group takes no level and cannot have rows added after
     * it.
     */
    private void applyTraitRowInteractivity(TraitEntry entry, EditBox levelBox, Button addBtn) {
        boolean explicitEmpty = EditorChoices.EMPTY_TRAITS_ID.equals(entry.name);
        levelBox.f_93623_ = !explicitEmpty; levelBox.m_94186_(!explicitEmpty); addBtn.f_93623_ = !explicitEmpty;
    }
    private void removeDynamicEditors(List<EditBox> editors) { for (EditBox editor : editors) m_169411_(editor); }
    /**
     * Called from a row's responders with exactly one non-null argument. Changing a type to a
     * statless one collapses the whole group into this row. Changing it to any other type renames
     * every row in the group. Setting the text of a sibling's box calls this again for that row,
     * but the equality check at the top then finds nothing to change, which ends the chain.
     */
    private void updateStatEntry(int index, String type, String field, String valueText) {
        if (index < 0 || index >= statEntries.size()) return;
        StatEntry entry = statEntries.get(index);
        // The equality check also stops the responder fired by the group rename below from running
        // the group logic again.
        if (type != null && !entry.type.equals(type)) {
            boolean nowStatless = EditorChoices.isStatlessType(type);
            if (nowStatless) {
                Object targetGroup = entry.groupKey;
                entry.type = type; entry.field = ""; entry.valueText = ""; entry.value = new JsonObject(); entry.statless = true;
                // Rows are removed, so indices shift and the widgets have to be rebuilt before
                // returning.
                statEntries.removeIf(other -> other != entry && other.groupKey == targetGroup);
                rebuildDynamicEditors(); layoutEditorWidgets(); markEdited(); return;
            }
            boolean wasStatless = entry.statless;
            for (int row = 0; row < statEntries.size(); row++) {
                StatEntry sibling = statEntries.get(row);
                if (sibling.groupKey == entry.groupKey) {
                    sibling.type = type; sibling.statless = false;
                    // A group leaving the statless kind has no value, so each row starts at 0.
                    if (wasStatless) { sibling.value = new JsonPrimitive(0); sibling.valueText = "0"; }
                    if (row < statTypeRows.size() && !statTypeRows.get(row).m_94155_().equals(type)) statTypeRows.get(row).m_94144_(type);
                }
            }
            // A statless group holds a single row, so only this row's value box and locks need
            // refreshing.
            if (wasStatless && index < statFieldRows.size()) {
                statValueRows.get(index).m_94144_(entry.valueText);
                applyStatRowInteractivity(entry, statFieldRows.get(index), statValueRows.get(index), statAddButtons.get(index));
            }
        }
        // Field and value edits are ignored on statless rows.
        if (field != null && !entry.statless) entry.field = field;
        if (valueText != null && !entry.statless) entry.valueText = valueText;
        markEdited();
    }
    /**
     * A group rename is applied to every row sharing the group key. Moving a marker row into the
     * default group clears its name, because buildTraitsDocument skips markers in the default
     * group.
     */
    private void updateTraitEntry(int index, String group, String name, String levelText) {
        if (index < 0 || index >= traitEntries.size()) return;
        TraitEntry entry = traitEntries.get(index);
        if (group != null && !entry.group.equals(group)) {
            for (int row = 0; row < traitEntries.size(); row++) {
                TraitEntry sibling = traitEntries.get(row);
                if (sibling.groupKey == entry.groupKey) {
                    sibling.group = group;
                    // Setting the name box fires its responder, which clears the name again and
                    // refreshes the locks.
                    if (group.isBlank()&&EditorChoices.EMPTY_TRAITS_ID.equals(sibling.name)) { sibling.name=""; if(row<traitNameRows.size()) traitNameRows.get(row).m_94144_(""); }
                    if (row < traitGroupRows.size() && !traitGroupRows.get(row).m_94155_().equals(group)) traitGroupRows.get(row).m_94144_(group);
                    // Locks are refreshed per row because the marker name may have just been
                    // cleared.
                    if (row < traitLevelRows.size()) applyTraitRowInteractivity(sibling, traitLevelRows.get(row), traitAddButtons.get(row));
                }
            }
        }
        // A name change can add or drop the marker name, so the level and add locks are
        // recalculated.
        if (name != null) { entry.name = name; if (index < traitLevelRows.size()) applyTraitRowInteractivity(entry, traitLevelRows.get(index), traitAddButtons.get(index)); }
        if (levelText != null) entry.levelText = levelText;
        markEdited();
    }

    /**
     * Finds a sample value that decides how a row's text is parsed: the type's default for the
     * field, then the first working override with the same type and field, then an empty string
     * for mining_tier, and finally the row's own value.
     */
    private JsonElement statPrototype(StatEntry entry) {
        JsonObject defaults = statDefaults.computeIfAbsent(entry.type, EditorChoices::statDefaults);
        if (defaults.has(entry.field)) return defaults.get(entry.field);
        for (MaterialOverride material : working.values()) {
            JsonElement stats = material.getStats().get("stats");
            if (stats != null && stats.isJsonObject()) {
                JsonElement group = stats.getAsJsonObject().get(entry.type);
                if (group != null && group.isJsonObject() && group.getAsJsonObject().has(entry.field)) return group.getAsJsonObject().get(entry.field);
            }
        }
        if (entry.field.equals("mining_tier")) return new JsonPrimitive("");
        // The row's own value, 0 for new rows, makes an unknown field parse as a number.
        return entry.value;
    }
    /**
     * Builds the JSON for a row's text. Object and array values are returned as copies. When the
     * sample is boolean the text must be exactly "true" or "false"; when it is a number the
     * trimmed text is read as a BigDecimal; otherwise the text is stored as a string. For example,
     * a numeric sample with text " 2.50 " gives 2.50, keeping its scale.
     */
    private JsonElement statValue(StatEntry entry) {
        if (!entry.value.isJsonPrimitive() && !entry.value.isJsonNull()) return entry.value.deepCopy();
        JsonElement prototype = statPrototype(entry);
        if (prototype.isJsonPrimitive() && prototype.getAsJsonPrimitive().isBoolean()) {
            if (!entry.valueText.equals("true") && !entry.valueText.equals("false")) throw new IllegalArgumentException(I18n.m_118938_("screen.tinkers_material_editor.err_boolean_choice"));
            return new JsonPrimitive(Boolean.parseBoolean(entry.valueText));
        }
        // BigDecimal throws NumberFormatException on bad text, and buildStatsDocument reports it
        // as a RuntimeException.
        if (prototype.isJsonPrimitive() && prototype.getAsJsonPrimitive().isNumber()) return new JsonPrimitive(new BigDecimal(entry.valueText.trim()));
        return new JsonPrimitive(entry.valueText);
    }
    /**
     * Rebuilds the definition, stats and traits from the controls and stores them in the working
     * override. With reportErrors false nothing is reported, which suits switching materials
     * quietly. On any failure the override keeps its earlier JSON and the draft is not removed.
     */
    private boolean applyControlsToOverride(boolean reportErrors) {
        if (selectedMaterial == null) return false;
        // Tags are written even if a later step fails.
        writeTagsToOverride();
        if (!conditionRule.valid() || !redirectRule.valid()) { if (reportErrors) status = I18n.m_118938_("screen.tinkers_material_editor.err_rule_incomplete"); return false; }
        MaterialOverride override = currentOverride();
        // A blank or non-object definition fails; unlike stats and traits, it has no empty
        // default.
        JsonObject definition = parseRequiredObject(definitionJsonBox.m_94155_(), "definition", reportErrors);
        JsonObject stats = buildStatsDocument(reportErrors); JsonObject traits = buildTraitsDocument(reportErrors);
        if (definition == null || stats == null || traits == null) return false;
        try {
            // A blank box removes the key, while text that is not an integer fails the whole
            // apply; for example, a tier of "2.5" stops with the tier/sort error.
            if (!tierBox.m_94155_().isBlank()) definition.addProperty("tier", Integer.parseInt(tierBox.m_94155_().trim())); else definition.remove("tier");
            if (!sortOrderBox.m_94155_().isBlank()) definition.addProperty("sortOrder", Integer.parseInt(sortOrderBox.m_94155_().trim())); else definition.remove("sortOrder");
        } catch (NumberFormatException exception) { if (reportErrors) status = I18n.m_118938_("screen.tinkers_material_editor.err_tier_sort_int"); return false; }
        definition.addProperty("craftable", craftable); definition.addProperty("hidden", hidden);
        // Condition and redirect text is checked after the other fields; either failing leaves the
        // override untouched.
        if (!applyOptionalJson(definition, conditionJsonBox.m_94155_(), "condition", reportErrors)||!applyOptionalJson(definition, redirectJsonBox.m_94155_(), "redirect", reportErrors)) return false;
        override.setDefinition(definition); override.setStats(stats); override.setTraits(traits);
        // The hidden boxes get the normalized JSON, so a later draft or preview starts from what
        // was stored.
        definitionJsonBox.m_94144_(EditorConfigStore.GSON.toJson(definition)); statsJsonBox.m_94144_(EditorConfigStore.GSON.toJson(stats)); traitsJsonBox.m_94144_(EditorConfigStore.GSON.toJson(traits));
        // The form now matches the override, so the stored draft is dropped.
        draftForms.remove(selectedMaterial);
        // Validation runs only on a reporting apply, which is the one saving uses.
        if (reportErrors) { issues.clear(); issues.addAll(EditorValidator.validateMaterial(selectedMaterial, override)); }
        return true;
    }
    /**
     * Keeps any other top-level keys of the stats JSON and rebuilds "stats" from the rows. A blank
     * type, a blank field, a bad value, a repeated statless type or a repeated type and field
     * fails with a status. Base types then get merged in.
     */
    private JsonObject buildStatsDocument(boolean setErrorStatus) {
        JsonObject document = parseObjectOrEmpty(statsJsonBox.m_94155_(), "stats", setErrorStatus); if (document == null) return null;
        JsonObject stats = new JsonObject();
        for (StatEntry entry : statEntries) {
            // This type check comes first, so an untouched new row fails as incomplete.
            if (entry.type.isBlank()) { if (setErrorStatus) status = I18n.m_118938_("screen.tinkers_material_editor.err_stat_incomplete"); return null; }
            // A statless type is written as an empty object and may appear only once.
            if (entry.statless||EditorChoices.isStatlessType(entry.type)) { if (stats.has(entry.type)) { if (setErrorStatus) status = I18n.m_118938_("screen.tinkers_material_editor.err_stat_duplicate", entry.type); return null; } stats.add(entry.type, new JsonObject()); continue; }
            if (entry.field.isBlank()) { if (setErrorStatus) status = I18n.m_118938_("screen.tinkers_material_editor.err_stat_incomplete"); return null; }
            JsonElement value; try { value = statValue(entry); } catch (RuntimeException exception) { if (setErrorStatus) status = I18n.m_118938_("screen.tinkers_material_editor.err_stat_value", exception.getMessage()); return null; }
            // The parsed value is stored in the row, so later sample lookups and rebuilds see it;
            // preview builds do this as well.
            entry.value = value.deepCopy();
            JsonObject stat = stats.has(entry.type)&&stats.get(entry.type).isJsonObject() ? stats.getAsJsonObject(entry.type) : new JsonObject();
            if (stat.has(entry.field)) { if (setErrorStatus) status = I18n.m_118938_("screen.tinkers_material_editor.err_stat_duplicate", entry.type+" / "+entry.field); return null; }
            stat.add(entry.field, value.deepCopy()); stats.add(entry.type, stat);
        }
        // Types present in the base data but absent from the rows are written as JSON null rather
        // than omitted. For types still present, base fields missing from the rows are put back
        // with their default value when the type has one; for example, a deleted mining_speed row
        // reappears with the default if the defaults list mining_speed.
        MaterialOverride baseOverride = getBaseMaterial(selectedMaterial);
        JsonElement baseStatsElem = baseOverride.getStats().get("stats");
        if (baseStatsElem != null && baseStatsElem.isJsonObject()) {
            for (Map.Entry<String, JsonElement> baseEntry : baseStatsElem.getAsJsonObject().entrySet()) {
                String baseType = baseEntry.getKey();
                if (!stats.has(baseType)) { stats.add(baseType, JsonNull.INSTANCE); continue; }
                if (stats.get(baseType).isJsonObject() && baseEntry.getValue().isJsonObject()) {
                    JsonObject currentGroup = stats.getAsJsonObject(baseType);
                    JsonObject baseGroup = baseEntry.getValue().getAsJsonObject();
                    JsonObject defaults = statDefaults.computeIfAbsent(baseType, EditorChoices::statDefaults);
                    for (String baseField : baseGroup.keySet()) if (!currentGroup.has(baseField) && defaults.has(baseField)) currentGroup.add(baseField, defaults.get(baseField).deepCopy());
                }
            }
        }
        // Replaces any "stats" key parsed from the box with the rebuilt one.
        document.add("stats", stats); return document;
    }
    /**
     * Keeps other top-level keys of the traits JSON and rebuilds "default" and "perStat" from the
     * rows. A blank name, a level that is not an integer or is below 1, or a group that is both
     * marked empty and given traits fails with a status.
     */
    private JsonObject buildTraitsDocument(boolean setErrorStatus) {
        JsonObject document = parseObjectOrEmpty(traitsJsonBox.m_94155_(), "traits", setErrorStatus); if (document == null) return null;
        JsonArray defaults = new JsonArray(); JsonObject perStat = new JsonObject(); Set<String> explicitEmptyGroups = new LinkedHashSet<>();
        for (TraitEntry entry : traitEntries) {
            if (entry.name.isBlank()) { if (setErrorStatus) status = I18n.m_118938_("screen.tinkers_material_editor.err_trait_incomplete"); return null; }
            // A marker in the default group is dropped. In a named group it must come before any
            // trait of that group, or the conflict check here rejects it.
            if (EditorChoices.EMPTY_TRAITS_ID.equals(entry.name)) { if (entry.group.isBlank()) continue; if (perStat.has(entry.group)) { if (setErrorStatus) status = I18n.m_118938_("screen.tinkers_material_editor.err_trait_empty_conflict",entry.group); return null; } perStat.add(entry.group,new JsonArray()); explicitEmptyGroups.add(entry.group); continue; }
            // Catches traits listed after the group's marker, the other order of the same
            // conflict.
            if (explicitEmptyGroups.contains(entry.group)) { if (setErrorStatus) status = I18n.m_118938_("screen.tinkers_material_editor.err_trait_empty_conflict",entry.group); return null; }
            int level; try { level = Integer.parseInt(entry.levelText == null ? "" : entry.levelText.trim()); } catch (NumberFormatException exception) { if (setErrorStatus) status = I18n.m_118938_("screen.tinkers_material_editor.err_trait_level_int"); return null; }
            if (level < 1) { if (setErrorStatus) status = I18n.m_118938_("screen.tinkers_material_editor.err_trait_level_min"); return null; }
            // The output trait starts from a copy of the original JSON, so extra properties
            // survive, with name and level overwritten.
            entry.level = level; JsonObject trait = entry.original.deepCopy(); trait.addProperty("name",entry.name); trait.addProperty("level",level);
            if (entry.group.isBlank()) { defaults.add(trait); continue; }
            JsonArray group = perStat.has(entry.group)&&perStat.get(entry.group).isJsonArray() ? perStat.getAsJsonArray(entry.group) : new JsonArray(); group.add(trait); perStat.add(entry.group, group);
        }
        // Base perStat groups that the rows no longer mention are filled by inheritance rather
        // than dropped.
        MaterialOverride baseOverride = getBaseMaterial(selectedMaterial);
        JsonElement basePerStat = baseOverride.getTraits().get("perStat");
        if (basePerStat != null && basePerStat.isJsonObject()) {
            for (String baseGroup : basePerStat.getAsJsonObject().keySet()) {
                if (!perStat.has(baseGroup)) perStat.add(baseGroup, inheritedTraitsForGroup(baseGroup, defaults, perStat));
            }
        }
        // Removing before adding places both keys after the other top-level keys. "default" is
        // always written, even when empty, while "perStat" is written only when it has groups.
        document.remove("default"); document.remove("perStat"); document.add("default", defaults);
        if (perStat.size()>0) document.add("perStat", perStat); return document;
    }
    /**
     * Picks the traits a missing part group inherits: a copy of its category group when that is
     * present in perStat, otherwise a copy of the default list. For example, a missing
     * "tconstruct:handle" takes a copy of "tconstruct:melee_harvest" when the rows define it.
     */
    private static JsonArray inheritedTraitsForGroup(String statId, JsonArray defaults, JsonObject perStat) {
        String fallback = switch (statId) {
            case "tconstruct:head", "tconstruct:handle", "tconstruct:binding" -> "tconstruct:melee_harvest";
            case "tconstruct:limb", "tconstruct:grip", "tconstruct:bowstring" -> "tconstruct:ranged";
            case "tconstruct:plating_helmet", "tconstruct:plating_chestplate", "tconstruct:plating_leggings", "tconstruct:plating_boots", "tconstruct:plating_shield", "tconstruct:maille", "tconstruct:shield_core" -> "tconstruct:armor";
            default -> "";
        };
        if (!fallback.isEmpty() && perStat.has(fallback) && perStat.get(fallback).isJsonArray()) return perStat.getAsJsonArray(fallback).deepCopy();
        return defaults.deepCopy();
    }
    /**
     * Blank text counts as an empty object; anything else has to parse as an object.
     */
    private JsonObject parseObjectOrEmpty(String raw, String field, boolean setErrorStatus) {
        if (raw == null || raw.isBlank()) return new JsonObject(); return parseRequiredObject(raw, field, setErrorStatus);
    }
    /**
     * Errors come back as a status prefixed with the field name, for example "stats JSON: "
     * followed by the parser message, and the method returns null.
     */
    private JsonObject parseRequiredObject(String raw, String field, boolean setErrorStatus) {
        try { JsonElement parsed = JsonParser.parseString(raw == null ? "" : raw); if (!parsed.isJsonObject()) throw new IllegalArgumentException(field+" root must be JSON object"); return parsed.getAsJsonObject(); }
        catch (RuntimeException exception) { if (setErrorStatus) status = field+" JSON: "+exception.getMessage(); return null; }
    }
    /**
     * Blank text removes the key, parsed JSON replaces it, and a literal JSON null is rejected.
     */
    private boolean applyOptionalJson(JsonObject target, String raw, String field, boolean setErrorStatus) {
        if (raw == null || raw.isBlank()) { target.remove(field); return true; }
        try { JsonElement parsed = JsonParser.parseString(raw.trim()); if (parsed.isJsonNull()) throw new IllegalArgumentException(field+" cannot be null"); target.add(field, parsed.deepCopy()); return true; }
        catch (RuntimeException exception) { if (setErrorStatus) status = field+" JSON: "+exception.getMessage(); return false; }
    }
    /**
     * A missing key gives empty text, which later removes the key on apply.
     */
    private String getJsonString(JsonObject object, String key) { return object.has(key) ? EditorConfigStore.GSON.toJson(object.get(key)) : ""; }
    private Component craftableText() { return Component.m_237110_("screen.tinkers_material_editor.craftable_value", Component.m_237115_(craftable?"screen.tinkers_material_editor.operation_on":"screen.tinkers_material_editor.operation_off")); }
    private Component hiddenText() { return Component.m_237110_("screen.tinkers_material_editor.hidden_value", Component.m_237115_(hidden?"screen.tinkers_material_editor.operation_on":"screen.tinkers_material_editor.operation_off")); }
    /**
     * With -1 it appends a new group with a blank type and value 0. Otherwise it inserts right
     * after the given row in the same group and copies the type; nothing is added after a statless
     * row. Focus moves to the type box for a new group and to the field box for a new row in an
     * existing group.
     */
    private void addStatField(int afterIndex) {
        if (selectedMaterial == null) return;
        StatEntry added = new StatEntry("", "", new JsonPrimitive(0), false);
        int insertIndex = afterIndex < 0 ? statEntries.size() : afterIndex + 1;
        if (afterIndex >= 0) { StatEntry prev = statEntries.get(afterIndex); if (prev.statless) return; added.type = prev.type; added.groupKey = prev.groupKey; }
        statEntries.add(insertIndex, added); rebuildDynamicEditors(); layoutEditorWidgets(); m_7522_(afterIndex < 0 ? statTypeRows.get(insertIndex) : statFieldRows.get(insertIndex)); markEdited();
    }
    /**
     * The status is set after the rebuild without calling markEdited, so the removal message stays
     * on screen.
     */
    private void removeStatField(int index) { if (selectedMaterial == null || index < 0 || index >= statEntries.size()) return; statEntries.remove(index); rebuildDynamicEditors(); layoutEditorWidgets(); previewDirty = true; status = I18n.m_118938_("screen.tinkers_material_editor.status_stat_removed"); }
    /**
     * Works like addStatField with level 1. Nothing is added after a marker row, and a new row in
     * an existing group copies the group name.
     */
    private void addTrait(int afterIndex) {
        if (selectedMaterial == null) return;
        TraitEntry added = new TraitEntry("", "", 1, null);
        int insertIndex = afterIndex < 0 ? traitEntries.size() : afterIndex + 1;
        if (afterIndex >= 0) { TraitEntry prev = traitEntries.get(afterIndex); if (EditorChoices.EMPTY_TRAITS_ID.equals(prev.name)) return; added.group = prev.group; added.groupKey = prev.groupKey; }
        traitEntries.add(insertIndex, added); rebuildDynamicEditors(); layoutEditorWidgets(); m_7522_(afterIndex < 0 ? traitGroupRows.get(insertIndex) : traitNameRows.get(insertIndex)); markEdited();
    }
    private void removeTrait(int index) { if (selectedMaterial == null || index < 0 || index >= traitEntries.size()) return; traitEntries.remove(index); rebuildDynamicEditors(); layoutEditorWidgets(); previewDirty = true; status = I18n.m_118938_("screen.tinkers_material_editor.status_trait_removed"); }
    private void saveSelected() { saveSelectedInternal(); }

    /**
     * Reloads only after a successful save. The client's selected language code is stored first.
     * Without an IntegratedServer no reload runs and the saved status stays.
     */
    private void saveAndReload() {
        if (!saveSelectedInternal()) return;
        Minecraft mc = Minecraft.m_91087_();
        LanguageInfo selectedLang = mc.m_91102_().m_118983_();
        if (selectedLang != null) {
            EditorConfig.setActiveLanguage(selectedLang.getCode());
        }
        IntegratedServer server = mc.m_91092_();
        if (server != null) {
            status = I18n.m_118938_("screen.tinkers_material_editor.status_reloading");
            // The callback drops the base data, icon and defaults caches, which may change with
            // the reloaded packs.
            PackReloadHelper.reloadSingleplayer(mc, server, () -> {
                baseMaterials.clear(); materialItemIcons.clear(); statDefaults.clear();
                status = I18n.m_118938_("screen.tinkers_material_editor.status_saved_and_reloaded");
            });
        }
    }

    /**
     * Calls m_10506_ on m_129891_, copies its m_10523_ list and passes the copy to m_129861_. When
     * that future finishes, m_91391_ runs on mc, and onComplete runs on mc only after that second
     * future, so the caches are cleared after both steps.
     */
    private static final class PackReloadHelper {
        private static void reloadSingleplayer(Minecraft mc, IntegratedServer server, Runnable onComplete) {
            server.m_129891_().m_10506_();
            List<String> selectedPacks = new ArrayList<>(server.m_129891_().m_10523_());
            server.m_129861_(selectedPacks).thenRunAsync(() -> mc.m_91391_().thenRunAsync(onComplete, mc), mc);
        }
    }

    /**
     * Checks in order: the target file is not broken, the appearance controls are valid, the form
     * applies with reporting, and the validator found no errors. Warnings do not block a save.
     */
    private boolean saveSelectedInternal() {
        if (isSelectedMaterialFileCorrupt()) { status = I18n.m_118938_("screen.tinkers_material_editor.err_corrupt_target"); return false; }
        if (appearance != null && !appearance.valid()) { status = I18n.m_118938_("screen.tinkers_material_editor.err_appearance_invalid"); return false; }
        if (selectedMaterial == null || !applyControlsToOverride(true)) return false;
        boolean hasError = issues.stream().anyMatch(issue -> issue.getSeverity() == ValidationIssue.Severity.ERROR);
        if (hasError) { LogUtils.getLogger().warn("Material save rejected: material={}, issues={}", selectedMaterial, issues); status = I18n.m_118938_("screen.tinkers_material_editor.invalid"); return false; }
        // A copy is saved and put in the config, so later edits in working do not change the saved
        // object.
        MaterialOverride snapshot = currentOverride().copy();
        // The config map is updated only after the file write succeeds.
        try { EditorConfigStore.saveMaterial(selectedMaterial, snapshot); config.putMaterial(selectedMaterial, snapshot); status = I18n.m_118938_("screen.tinkers_material_editor.saved"); return true; }
        catch (IOException exception) { status = I18n.m_118938_("screen.tinkers_material_editor.err_save_failed", exception.getMessage()); return false; }
    }
    /**
     * Drops the working override, draft and icon, then reloads through selectMaterial from the
     * config or the loader. A material that is in neither the registry nor the config is dropped
     * from the list and the first remaining id is selected. selectedMaterial is cleared first so
     * selectMaterial does not return early.
     */
    private void resetSelected() { if (selectedMaterial==null) return; String id=selectedMaterial; boolean unsavedNewMaterial=!registryMaterials.containsKey(id)&&config.getMaterial(id)==null; working.remove(id); draftForms.remove(id); materialItemIcons.remove(id); selectedMaterial=null; if (unsavedNewMaterial) { materialIds.remove(id); if (!materialIds.isEmpty()) selectMaterial(materialIds.get(0)); status=I18n.m_118938_("screen.tinkers_material_editor.status_discarded_new"); return; } selectMaterial(id); status=I18n.m_118938_("screen.tinkers_material_editor.status_reset_done"); }
    /**
     * The file's brokenFiles entry is cleared so later saves are not blocked. A material known
     * only from the config leaves the list, also when the editor's own pack has registered it (no
     * pack below the editor's defines it). A registry material is reloaded from its base data,
     * and a failed load leaves the selectMaterial fallbacks in place.
     */
    private void removeOverride() { if (selectedMaterial==null) return; String id=selectedMaterial; try { Path file=EditorConfigStore.materialFile(EditorConfigStore.getConfigDirectory(),id); EditorConfigStore.deleteMaterial(id); brokenFiles.remove(file); config.removeMaterial(id); working.remove(id); draftForms.remove(id); materialItemIcons.remove(id); boolean isConfigOnlyMaterial=!registryMaterials.containsKey(id)||getBaseMaterial(id).getDefinition().size()==0; selectedMaterial=null; if (isConfigOnlyMaterial) { materialIds.remove(id); if (!materialIds.isEmpty()) selectMaterial(materialIds.get(0)); } else { Minecraft mc=Minecraft.m_91087_(); ResourceLocation loc=ResourceLocation.m_135820_(id); if (mc.m_91092_()!=null&&loc!=null) { try { working.put(id,MaterialDataLoader.loadBase(mc.m_91092_().m_177941_(),loc)); } catch (IOException ignored) {} } selectMaterial(id); } status=I18n.m_118938_("screen.tinkers_material_editor.status_override_removed"); } catch (IOException | RuntimeException exception) { status=I18n.m_118938_("screen.tinkers_material_editor.err_delete_failed",exception.getMessage()); } }
    /**
     * Creates and stores an empty override when the selected id has none, so the result is never
     * null; callers check selectedMaterial first.
     */
    private MaterialOverride currentOverride() { return working.computeIfAbsent(selectedMaterial, ignored->new MaterialOverride()); }

    /**
     * Refuses ids that do not parse, whose parsed form prints differently, that contain '/', or
     * that are already listed, and returns false so the caller can respond. Otherwise it saves the
     * current form and builds a template with traits cleared. The item supplies the name, the
     * appearance item and the ingredient (needed and value both 1), and render starts with color,
     * skipUniqueTexture and a "metal" fallback. The new id is then selected.
     */
    boolean beginMaterial(String id, ItemStack item) { ResourceLocation parsed=ResourceLocation.m_135820_(id); if (parsed==null||!parsed.toString().equals(id)||id.contains("/")||materialIds.contains(id)) return false; if (selectedMaterial!=null) { saveCurrentFormDraft(); applyControlsToOverride(false); } MaterialOverride draft=createMaterialTemplate(); draft.setTraits(new JsonObject()); JsonObject appearanceData=new JsonObject(); appearanceData.addProperty("name", item.m_41786_().getString()); appearanceData.addProperty("item", ForgeRegistries.ITEMS.getKey(item.m_41720_()).toString()); JsonObject render=new JsonObject(); render.addProperty("color","FFFFFFFF"); render.addProperty("skipUniqueTexture",true); JsonArray fallbacks=new JsonArray(); fallbacks.add("metal"); render.add("fallbacks",fallbacks); appearanceData.add("render",render); draft.setAppearance(appearanceData); JsonObject input=new JsonObject(); JsonObject ingredient=new JsonObject(); ingredient.add("item",appearanceData.get("item").deepCopy()); input.add("ingredient",ingredient); input.addProperty("needed",1); input.addProperty("value",1); draft.setMaterialInput(input); JsonObject def=draft.getDefinition(); def.addProperty("craftable",true); draft.setDefinition(def); working.put(id,draft); materialIds.add(id); materialIds.sort(Comparator.naturalOrder()); selectedMaterial=null; selectMaterial(id); editorScroll=0; return true; }
    /**
     * Template definition: craftable, not hidden, tier 1, sortOrder 1000. Its stats fill head and
     * handle with numbers, and binding gets an empty object, so it loads as one statless row.
     * Traits start with an empty default list.
     */
    MaterialOverride createMaterialTemplate() { JsonObject definition=new JsonObject(); definition.addProperty("craftable",true); definition.addProperty("hidden",false); definition.addProperty("tier",1); definition.addProperty("sortOrder",1000); JsonObject head=new JsonObject(); head.addProperty("durability",200); head.addProperty("melee_attack",2D); head.addProperty("mining_speed",6D); head.addProperty("mining_tier","minecraft:iron"); JsonObject handle=new JsonObject(); handle.addProperty("durability",0.1D); handle.addProperty("melee_damage",0D); handle.addProperty("melee_speed",0D); handle.addProperty("mining_speed",0D); JsonObject stats=new JsonObject(); JsonObject statValues=new JsonObject(); statValues.add("tconstruct:head",head); statValues.add("tconstruct:handle",handle); statValues.add("tconstruct:binding",new JsonObject()); stats.add("stats",statValues); JsonObject traits=new JsonObject(); traits.add("default",new JsonArray()); return new MaterialOverride(definition,stats,traits); }

    /**
     * Draw order: background, title, both panels, the clipped material list, the clipped editor
     * labels, preview and scrollbar, the input surfaces, messages, validation issues and status,
     * then the widgets through super, then button accents and tooltips. The dropdown is drawn last
     * so it sits above everything.
     */
    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        LegacyGuiGraphics graphics = new LegacyGuiGraphics(pose, this);
        int sbLeft = sidebarLeft(), sbRight = sidebarRight();
        int px = panelX(), pw = panelWidth();
        m_7333_(pose);
        graphics.drawCenteredString(f_96547_, f_96539_, f_96543_ / 2, 8, 0xFFFFFF);
        EditorUiTheme.drawPanel(graphics, sbLeft, PANEL_TOP, sbRight, f_96544_ - PANEL_BOTTOM_MARGIN);
        EditorUiTheme.drawPanel(graphics, px - 5, PANEL_TOP, px + pw + 5, f_96544_ - PANEL_BOTTOM_MARGIN);
        List<String> visible = visibleMaterialIds(); int maxRows = visibleMaterialRowCount();
        graphics.enableScissor(sbLeft + 2, PANEL_TOP + 2, sbRight - 2, f_96544_ - PANEL_BOTTOM_MARGIN - 2);
        // List rows start at y 58 and are 18 pixels apart, matching the hit test in m_6375_.
        for (int row = 0; row < maxRows && row + materialScroll < visible.size(); row++) {
            String materialId = visible.get(row + materialScroll); int y = 58 + row * 18;
            int color = materialId.equals(selectedMaterial) ? 0xFFFFD54F : 0xFFFFFFFF;
            // Icons come from createMaterialIcon on every frame; only the recipe lookup is cached.
            ItemStack icon = createMaterialIcon(materialId); if (!icon.m_41619_()) graphics.renderItem(icon, sbLeft + 4, y - 5);
            Component name = materialDisplayName(materialId);
            // Names are cut to fit the sidebar after the icon space.
            graphics.drawString(f_96547_, f_96547_.m_92834_(name.getString(), sbRight - sbLeft - 28), sbLeft + 24, y, color);
        }
        graphics.disableScissor();
        if (selectedMaterial != null) {
            // The selected material's name sits to the right of the new-material button.
            int titleX = EditorUiCompat.x(newMaterialButton) + newMaterialButton.m_5711_() + 8;
            graphics.drawString(f_96547_, materialDisplayName(selectedMaterial), titleX, 31, 0xFFFFD54F);
            graphics.enableScissor(px - 3, EDITOR_CONTENT_TOP - 5, px + pw + 3, f_96544_ - PANEL_BOTTOM_MARGIN - 3);
            drawEditorLabels(graphics); drawJsonPreview(graphics); drawEditorScrollbar(graphics);
            graphics.disableScissor();
        }
        drawInputSurfaces(graphics);
        if (materialIds.isEmpty()) graphics.drawString(f_96547_, Component.m_237115_("screen.tinkers_material_editor.no_materials"), sbLeft+4, 62, 0xFFFFD54F);
        if (loading) graphics.drawString(f_96547_, Component.m_237115_("screen.tinkers_material_editor.loading"), px+10, 220, 0xFFFFD54F);
        if (!issues.isEmpty()) {
            // Errors are listed before warnings, three at most, drawn upward from just above the
            // bottom margin.
            List<ValidationIssue> sortedIssues=issues.stream().sorted(Comparator.comparingInt(item->item.getSeverity()==ValidationIssue.Severity.ERROR?0:1)).limit(3).toList();
            int issueY=f_96544_-PANEL_BOTTOM_MARGIN-12;
            for (ValidationIssue issue : sortedIssues) {
                int color=issue.getSeverity()==ValidationIssue.Severity.ERROR?0xFFFF5555:0xFFFFAA00;
                String line=f_96547_.m_92834_(issue.toString(),pw-16);
                graphics.drawString(f_96547_,line,px+6,issueY,color); issueY-=10;
            }
        }
        // The status is cut to the screen width.
        if (!status.isBlank()) graphics.drawString(f_96547_, f_96547_.m_92834_(status, f_96543_-20), 10, 42, 0xFFFFD54F);
        super.m_6305_(pose, mouseX, mouseY, partialTick);
        drawButtonAccents(graphics);
        // While the dropdown shows its own tooltip, the list, editor and row tooltips are skipped.
        if (!dropdown.ownsTooltip()) { renderMaterialListTooltip(graphics, visible, mouseX, mouseY); renderEditorTooltip(graphics, mouseX, mouseY); renderEntryTooltip(graphics, mouseX, mouseY); }
        dropdown.render(graphics, f_96547_, f_96543_, f_96544_, mouseX, mouseY);
    }

    /**
     * Surfaces are drawn before super renders the widgets, so they sit behind the boxes. The color
     * box also gets a swatch to its left when its text is 6 or 8 hex digits once '#' is removed; 6
     * digits get "FF" prepended.
     */
    private void drawInputSurfaces(LegacyGuiGraphics graphics) {
        for(EditBox box:List.of(searchBox,tagsBox,tierBox,sortOrderBox,conditionRule.valueBox,redirectRule.valueBox)) EditorUiTheme.drawInputSurface(graphics,box);
        appearance.boxes.forEach(box->EditorUiTheme.drawInputSurface(graphics,box));
        materialInput.boxes.forEach(box->EditorUiTheme.drawInputSurface(graphics,box));
        materialFluid.boxes.forEach(box->EditorUiTheme.drawInputSurface(graphics,box));
        EditBox colorBox=appearance.boxes.get(2);
        // Eight hex digits can exceed the int range, so the text is parsed as a long and then
        // cast.
        if(colorBox.f_93624_){try{String hex=colorBox.m_94155_().replace("#", "").trim();if(hex.length()==6)hex="FF"+hex;if(hex.matches("[0-9A-Fa-f]{8}")){int swatchRight=EditorUiCompat.x(colorBox)-4,swatchLeft=swatchRight-16,boxY=EditorUiCompat.y(colorBox);graphics.fill(swatchLeft-1,boxY+2,swatchRight+1,boxY+18,0xFF87929A);graphics.fill(swatchLeft,boxY+3,swatchRight,boxY+17,(int)Long.parseLong(hex,16));}}catch(NumberFormatException ignored){}}
        for(EditBox box:statTypeRows)EditorUiTheme.drawInputSurface(graphics,box);
        for(EditBox box:statFieldRows)EditorUiTheme.drawInputSurface(graphics,box);
        for(EditBox box:statValueRows)EditorUiTheme.drawInputSurface(graphics,box);
        for(EditBox box:traitGroupRows)EditorUiTheme.drawInputSurface(graphics,box);
        for(EditBox box:traitNameRows)EditorUiTheme.drawInputSurface(graphics,box);
        for(EditBox box:traitLevelRows)EditorUiTheme.drawInputSurface(graphics,box);
    }

    /**
     * Drawn after super so the accents cover the buttons.
     */
    private void drawButtonAccents(LegacyGuiGraphics graphics) {
        for(Button button:List.of(newMaterialButton,saveButton,saveReloadButton,resetButton,removeOverrideButton,closeButton,craftableButton,hiddenButton,addStatButton,addTraitButton,appearance.modeButton,conditionRule.modeButton,redirectRule.modeButton,materialInput.modeButton,materialFluid.modeButton,materialFluid.meltingButton)) EditorUiTheme.drawButtonAccent(graphics,button);
    }

    /**
     * Rows led by a mode button (condition, redirect, ingredient, fluid id) get no label, since
     * the button fills the label column.
     */
    private void drawEditorLabels(LegacyGuiGraphics graphics) {
        drawEditorSection(graphics, ROW_SEC_BASIC, "screen.tinkers_material_editor.sec_basic");
        drawEditorLabel(graphics, ROW_APP_ID, "screen.tinkers_material_editor.app_id");
        drawEditorLabel(graphics, ROW_APP_NAME, "screen.tinkers_material_editor.app_name");
        drawEditorLabel(graphics, ROW_TAGS, "screen.tinkers_material_editor.material_tags");
        drawEditorSection(graphics, ROW_SEC_APPEARANCE, "screen.tinkers_material_editor.sec_appearance");
        drawEditorLabel(graphics, ROW_APP_MODE, "screen.tinkers_material_editor.app_mode");
        drawEditorLabel(graphics, ROW_APP_COLOR, "screen.tinkers_material_editor.app_color");
        drawEditorLabel(graphics, ROW_APP_FALLBACKS, "screen.tinkers_material_editor.app_fallbacks");
        drawEditorLabel(graphics, ROW_APP_TEXTURE, "screen.tinkers_material_editor.app_texture_short");
        drawEditorLabel(graphics, ROW_APP_LUMINOSITY, "screen.tinkers_material_editor.app_luminosity");
        drawEditorSection(graphics, ROW_SEC_DEFINITION, "screen.tinkers_material_editor.sec_definition");
        drawEditorLabel(graphics, ROW_DEF_TIER, "screen.tinkers_material_editor.tier");
        drawEditorLabel(graphics, ROW_DEF_SORT, "screen.tinkers_material_editor.sort_order");
        drawEditorSection(graphics, ROW_SEC_INPUT, "screen.tinkers_material_editor.material_input");
        drawEditorLabel(graphics, ROW_INPUT_NEEDED, "screen.tinkers_material_editor.input_needed");
        drawEditorLabel(graphics, ROW_INPUT_VALUE, "screen.tinkers_material_editor.input_value");
        drawEditorLabel(graphics, ROW_INPUT_LEFTOVER, "screen.tinkers_material_editor.input_leftover_label");
        drawEditorSection(graphics, ROW_SEC_FLUID, "screen.tinkers_material_editor.sec_fluid");
        drawEditorLabel(graphics, ROW_FLUID_AMOUNT, "screen.tinkers_material_editor.fluid_amount_label");
        drawEditorLabel(graphics, ROW_FLUID_TEMP, "screen.tinkers_material_editor.fluid_temp_label");
        drawEditorLabel(graphics, ROW_FLUID_COMPOSITE, "screen.tinkers_material_editor.fluid_composite_label");
        drawEditorSection(graphics, statsStartRow, "screen.tinkers_material_editor.stats");
        if (statEntries.isEmpty()) drawEditorSubHint(graphics, statsStartRow + 1, "screen.tinkers_material_editor.no_stat_fields");
        drawEditorSection(graphics, traitStartRow, "screen.tinkers_material_editor.traits");
        if (traitEntries.isEmpty()) drawEditorSubHint(graphics, traitStartRow + 1, "screen.tinkers_material_editor.no_trait_fields");
        drawEditorHint(graphics, previewRow, "screen.tinkers_material_editor.json_preview");
    }

    /**
     * Headers share the label x but use their own color.
     */
    private void drawEditorSection(LegacyGuiGraphics graphics, int row, String translationKey) {
        int y = editorRowY(row);
        if (isEditorRowVisible(y, 20)) graphics.drawString(f_96547_, Component.m_237115_(translationKey), panelX()+10, y+6, 0xFFFFD54F);
    }

    private void drawEditorLabel(LegacyGuiGraphics graphics, int row, String translationKey) { int y=editorRowY(row); if(isEditorRowVisible(y,20)) graphics.drawString(f_96547_,Component.m_237115_(translationKey),panelX()+10,y+6,0xFFFFFFFF); }

    private void drawEditorSubHint(LegacyGuiGraphics graphics, int row, String translationKey) {
        int y = editorRowY(row);
        if (isEditorRowVisible(y, 20)) graphics.drawString(f_96547_, Component.m_237115_(translationKey), panelX()+14, y+6, 0xFF9E9E9E);
    }
    /**
     * The hint is drawn 10 pixels above its row, while visibility is still tested on the row's own
     * position.
     */
    private void drawEditorHint(LegacyGuiGraphics graphics, int row, String translationKey) { int y=editorRowY(row); if(isEditorRowVisible(y,20)) graphics.drawString(f_96547_,Component.m_237115_(translationKey),panelX()+10,y-10,0xFFBDBDBD); }
    /**
     * Drawn only when content is taller than the viewport. Thumb size follows the viewport to
     * content ratio with a minimum of 24, and its offset follows scroll over the maximum scroll.
     * For example, viewport 200 and content 600 give a thumb of 66; at scroll 200 of 400 the thumb
     * top is 60 + 134 * 200 / 400 = 127.
     */
    private void drawEditorScrollbar(LegacyGuiGraphics graphics) {
        int top=EDITOR_CONTENT_TOP, bottom=editorViewportBottom(), viewportHeight=Math.max(1,bottom-top);
        int contentHeight=editorContentRowCount()*EDITOR_ROW_HEIGHT;
        if(contentHeight<=viewportHeight)return;
        int trackHeight=bottom-top,thumbHeight=Math.max(24,trackHeight*viewportHeight/contentHeight);
        int thumbTop=top+(trackHeight-thumbHeight)*editorScroll/Math.max(1,editorMaximumScroll()),barX=panelX()+panelWidth()-6;
        graphics.fill(barX,top,barX+4,bottom,0xFF555555);
        graphics.fill(barX,thumbTop,barX+4,thumbTop+thumbHeight,0xFFE0E0E0);
    }

    /**
     * The dropdown gets the click first, and a handled click forces a preview rebuild. A left
     * click on a listed sidebar row saves the form quietly and selects that material; any other
     * click goes to super.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) { if(dropdown.click(mouseX,mouseY,button)){previewDirty=true;return true;} int sbLeft=sidebarLeft(),sbRight=sidebarRight(); if (button==0&&mouseX>=sbLeft&&mouseX<sbRight&&mouseY>=58&&mouseY<f_96544_-40) { List<String> visible=visibleMaterialIds(); int maxRows=visibleMaterialRowCount(); int index=(int)((mouseY-58)/18)+materialScroll; if (index>=materialScroll&&index<visible.size()&&index<materialScroll+maxRows) { saveCurrentFormDraft(); applyControlsToOverride(false); selectMaterial(visible.get(index)); return true; } } return super.m_6375_(mouseX,mouseY,button); }
    /**
     * The dropdown gets the wheel first. Over the editor, each notch moves one row height in the
     * sign of the delta (its size is ignored) and the widgets are laid out again; over the sidebar
     * it moves one entry.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (dropdown.scroll(mouseX, mouseY, delta)) return true;
        int px = panelX(), pw = panelWidth();
        if (mouseX>=px-5&&mouseX<=px+pw+5&&mouseY>=EDITOR_CONTENT_TOP-4&&mouseY<=editorViewportBottom()) {
            editorScroll=Math.max(0,Math.min(editorMaximumScroll(),editorScroll-(int)Math.signum(delta)*EDITOR_ROW_HEIGHT));
            layoutEditorWidgets(); return true;
        }
        // The sidebar scroll stays between 0 and the list size minus the rows that fit.
        if (mouseX>=sidebarLeft()&&mouseX<sidebarRight()) { List<String> visible=visibleMaterialIds(); if(!visible.isEmpty()){int maximum=Math.max(0,visible.size()-visibleMaterialRowCount());materialScroll=Math.max(0,Math.min(maximum,materialScroll-(int)Math.signum(delta)));return true;}}
        return super.m_6050_(mouseX,mouseY,delta);
    }

    /**
     * Recomputed on every call from the current search text.
     */
    private List<String> visibleMaterialIds() { return materialIds.stream().filter(this::matchesSearch).toList(); }
    /**
     * Shows the full material id for the hovered sidebar row, using the same row math as the click
     * handler.
     */
    private void renderMaterialListTooltip(LegacyGuiGraphics graphics, List<String> visible, int mouseX, int mouseY) {
        if (mouseX < sidebarLeft()||mouseX>=sidebarRight()||mouseY<58||mouseY>=f_96544_-40) return;
        int maxRows=visibleMaterialRowCount(), index=(mouseY-58)/18+materialScroll;
        if (index>=materialScroll&&index<visible.size()&&index<materialScroll+maxRows) graphics.renderTooltip(f_96547_,Component.m_237113_(visible.get(index)),mouseX,mouseY);
    }
    /**
     * Rows past the fixed ones fall back to the stats, traits and preview help.
     */
    private void renderEditorTooltip(LegacyGuiGraphics graphics, int mouseX, int mouseY) { int px=panelX(),pw=panelWidth(); if (selectedMaterial==null||mouseX<px||mouseX>px+pw||mouseY<EDITOR_CONTENT_TOP-4||mouseY>editorViewportBottom()) return; int row=(mouseY-EDITOR_CONTENT_TOP+editorScroll)/EDITOR_ROW_HEIGHT; String text=switch(row){case ROW_APP_ID->I18n.m_118938_("screen.tinkers_material_editor.help_app_id");case ROW_APP_NAME->I18n.m_118938_("screen.tinkers_material_editor.help_app_name");case ROW_TAGS->I18n.m_118938_("screen.tinkers_material_editor.help_material_tags")+existingTagsSummary(selectedMaterial);case ROW_APP_MODE->I18n.m_118938_("screen.tinkers_material_editor.help_app_mode");case ROW_APP_COLOR->I18n.m_118938_("screen.tinkers_material_editor.help_app_color");case ROW_APP_FALLBACKS->I18n.m_118938_("screen.tinkers_material_editor.help_app_fallbacks");case ROW_APP_TEXTURE->I18n.m_118938_("screen.tinkers_material_editor.help_app_texture");case ROW_APP_LUMINOSITY->I18n.m_118938_("screen.tinkers_material_editor.help_app_luminosity");case ROW_DEF_TIER->I18n.m_118938_(mouseX>=EditorUiCompat.x(craftableButton)?"screen.tinkers_material_editor.help_craftable":"screen.tinkers_material_editor.help_tier");case ROW_DEF_SORT->I18n.m_118938_(mouseX>=EditorUiCompat.x(hiddenButton)?"screen.tinkers_material_editor.help_hidden":"screen.tinkers_material_editor.help_sort_order");case ROW_DEF_CONDITION->I18n.m_118938_("screen.tinkers_material_editor.help_condition");case ROW_DEF_REDIRECT->I18n.m_118938_("screen.tinkers_material_editor.help_redirect");case ROW_SEC_INPUT,ROW_INPUT_INGREDIENT,ROW_INPUT_NEEDED,ROW_INPUT_VALUE,ROW_INPUT_LEFTOVER->I18n.m_118938_("screen.tinkers_material_editor.help_material_input")+MaterialInputControls.existingRecipesSummary(selectedMaterial);case ROW_SEC_FLUID,ROW_FLUID_ID,ROW_FLUID_AMOUNT,ROW_FLUID_TEMP,ROW_FLUID_COMPOSITE->I18n.m_118938_("screen.tinkers_material_editor.help_material_fluid")+MaterialFluidControls.existingFluidSummary(selectedMaterial);default->{int statFirstRow=statsStartRow+1;if(row>=statsStartRow&&row<=statActionsRow&&(row<statFirstRow||row>=statFirstRow+statEntries.size()))yield I18n.m_118938_("screen.tinkers_material_editor.help_stats_json");int traitFirstRow=traitStartRow+1;yield row>=traitStartRow&&row<=traitActionsRow&&(row<traitFirstRow||row>=traitFirstRow+traitEntries.size())?I18n.m_118938_("screen.tinkers_material_editor.help_traits_json"):row==previewRow?I18n.m_118938_("screen.tinkers_material_editor.json_preview"):null;}}; if(text!=null) graphics.renderTooltip(f_96547_,f_96547_.m_92923_(Component.m_237113_(text),Math.min(300,f_96543_-20)),mouseX,mouseY); }
    /**
     * Lists the known tag ids that the registry puts this material in. Materials the registry does
     * not know, and any runtime error, give an empty string.
     */
    private String existingTagsSummary(String materialId) { try{MaterialId id=MaterialId.tryParse(materialId);if(id==null)return"";IMaterial mat=MaterialRegistry.getMaterial(id);if(mat==IMaterial.UNKNOWN)return"";List<String> tags=new ArrayList<>();for(String candidate:EditorChoices.knownMaterialTagIds()){ResourceLocation tagLoc=ResourceLocation.m_135820_(candidate);if(tagLoc!=null&&MaterialRegistry.getInstance().isInTag(id,MaterialManager.getTag(tagLoc)))tags.add(candidate);}return tags.isEmpty()?"":"\n"+I18n.m_118938_("screen.tinkers_material_editor.existing_tags",String.join(", ",tags));}catch(RuntimeException ignored){return"";}}
    /**
     * Later matches overwrite earlier ones, and only boxes with f_93624_ set are tested. The
     * modifier description key is built from the name with ':' and '/' turned into '.'; for
     * example, "a:b/c" looks up "modifier.a.b.c.description".
     */
    private void renderEntryTooltip(LegacyGuiGraphics graphics, int mouseX, int mouseY) { if (selectedMaterial==null) return; String message=null; for(int i=0;i<statEntries.size();i++){StatEntry entry=statEntries.get(i);if(statTypeRows.get(i).f_93624_&&statTypeRows.get(i).m_5953_(mouseX,mouseY))message=I18n.m_118938_("screen.tinkers_material_editor.tip_stat_type",entry.type);else if(statFieldRows.get(i).f_93624_&&statFieldRows.get(i).m_5953_(mouseX,mouseY))message=entry.statless?I18n.m_118938_("screen.tinkers_material_editor.desc_statless_group"):I18n.m_118938_("screen.tinkers_material_editor.tip_stat_field",entry.field)+"\n"+EditorChoices.fieldDescription(entry.type,entry.field);else if(statValueRows.get(i).f_93624_&&statValueRows.get(i).m_5953_(mouseX,mouseY))message=entry.statless?I18n.m_118938_("screen.tinkers_material_editor.desc_statless_group"):I18n.m_118938_("screen.tinkers_material_editor.tip_stat_value",entry.valueText);} for(int i=0;i<traitEntries.size();i++){TraitEntry entry=traitEntries.get(i);if(traitGroupRows.get(i).f_93624_&&traitGroupRows.get(i).m_5953_(mouseX,mouseY))message=I18n.m_118938_("screen.tinkers_material_editor.tip_trait_group",EditorChoices.statGroupLabel(entry.group));else if(traitNameRows.get(i).f_93624_&&traitNameRows.get(i).m_5953_(mouseX,mouseY)){if(EditorChoices.EMPTY_TRAITS_ID.equals(entry.name))message=I18n.m_118938_("screen.tinkers_material_editor.trait_explicit_empty_desc");else if(entry.name.isBlank())message=I18n.m_118938_("screen.tinkers_material_editor.tip_trait_name_empty");else{ResourceLocation parsed=ResourceLocation.m_135820_(entry.name);String disp=parsed==null?entry.name:ModifierSuggestionProvider.displayName(parsed);message=disp+"\n"+entry.name+"\n"+EditorChoices.description("modifier."+entry.name.replace(':','.').replace('/','.')+".description");}}else if(traitLevelRows.get(i).f_93624_&&traitLevelRows.get(i).m_5953_(mouseX,mouseY))message=I18n.m_118938_("screen.tinkers_material_editor.tip_trait_level",entry.levelText);} if(message!=null)graphics.renderTooltip(f_96547_,f_96547_.m_92923_(Component.m_237113_(message),Math.min(300,f_96543_-20)),mouseX,mouseY); }

    /**
     * Name order: a non-blank appearance name from working or the config, then the registry's
     * colored name, then the raw id.
     */
    private Component materialDisplayName(String materialId) {
        MaterialOverride override=working.get(materialId); if(override==null&&config!=null)override=config.getMaterial(materialId);
        if(override!=null&&override.getAppearance().has("name")&&override.getAppearance().get("name").isJsonPrimitive()){String name=override.getAppearance().get("name").getAsString();if(!name.isBlank())return Component.m_237113_(name);}
        try{MaterialVariantId variant=MaterialVariantId.tryParse(materialId);if(variant!=null)return MaterialTooltipCache.getColoredDisplayName(variant);}catch(RuntimeException ignored){} return Component.m_237113_(materialId);
    }
    /**
     * Icon order: the ingredient item from working or the config, then the appearance item, then
     * the first display item of a matching material recipe. Only the recipe result is cached,
     * including the empty stack when f_96541_ or its f_91073_ is null or the id does not parse.
     */
    private ItemStack createMaterialIcon(String materialId) {
        MaterialOverride override=working.get(materialId); if(override==null&&config!=null)override=config.getMaterial(materialId);
        if(override!=null){JsonObject input=override.getMaterialInput();if(input.has("ingredient")&&input.get("ingredient").isJsonObject()){JsonObject ing=input.getAsJsonObject("ingredient");if(ing.has("item")&&ing.get("item").isJsonPrimitive()){ResourceLocation itemId=ResourceLocation.m_135820_(ing.get("item").getAsString());if(itemId!=null&&ForgeRegistries.ITEMS.containsKey(itemId)){ItemStack s=new ItemStack(ForgeRegistries.ITEMS.getValue(itemId));if(!s.m_41619_())return s;}}}if(override.getAppearance().has("item")&&override.getAppearance().get("item").isJsonPrimitive()){ResourceLocation itemId=ResourceLocation.m_135820_(override.getAppearance().get("item").getAsString());if(itemId!=null&&ForgeRegistries.ITEMS.containsKey(itemId)){ItemStack s=new ItemStack(ForgeRegistries.ITEMS.getValue(itemId));if(!s.m_41619_())return s;}}}
        return materialItemIcons.computeIfAbsent(materialId,id->{if(f_96541_==null||f_96541_.f_91073_==null)return ItemStack.f_41583_;MaterialVariantId variant=MaterialVariantId.tryParse(id);if(variant==null)return ItemStack.f_41583_;return f_96541_.f_91073_.m_7465_().m_44013_(TinkerRecipeTypes.MATERIAL.get()).stream().filter(recipe->recipe.getMaterial().getVariant().sameVariant(variant)).map(MaterialRecipe::getDisplayItems).flatMap(Collection::stream).filter(stack->!stack.m_41619_()).findFirst().map(ItemStack::m_41777_).orElse(ItemStack.f_41583_);});
    }

    /**
     * A blank search matches everything; otherwise both the id and the display name are matched.
     */
    private boolean matchesSearch(String materialId) { if(searchBox==null||searchBox.m_94155_().isBlank())return true; return SearchText.matches(searchBox.m_94155_(),materialId,materialDisplayName(materialId).getString()); }
    /**
     * Only a boolean primitive counts; anything else yields the fallback.
     */
    private static boolean getBoolean(JsonObject object, String key, boolean fallback) { return object.has(key)&&object.get(key).isJsonPrimitive()&&object.get(key).getAsJsonPrimitive().isBoolean()?object.get(key).getAsBoolean():fallback; }
    /**
     * Any primitive is returned as its string form.
     */
    private static String getNumber(JsonObject object, String key, String fallback) { return object.has(key)&&object.get(key).isJsonPrimitive()?object.get(key).getAsString():fallback; }

    /**
     * Joins every input the preview reads that can change without markEdited; a different string
     * makes drawJsonPreview rebuild. Changes in the hidden JSON boxes are covered by previewDirty,
     * which their responders set.
     */
    private String computePreviewSignature() {
        StringBuilder sb = new StringBuilder(256);
        sb.append(selectedMaterial).append('|').append(craftable).append('|').append(hidden).append('|');
        sb.append(tierBox.m_94155_()).append('|').append(sortOrderBox.m_94155_()).append('|');
        sb.append(tagsBox.m_94155_()).append('|');
        sb.append(conditionJsonBox.m_94155_()).append('|').append(redirectJsonBox.m_94155_()).append('|');
        sb.append(currentOverride().getAppearance()).append('|');
        sb.append(currentOverride().getMaterialInput()).append('|');
        sb.append(currentOverride().getMaterialFluid()).append('|');
        // Counts come before the rows, so removing a row always changes the string.
        sb.append(statEntries.size()).append(':');
        for (StatEntry s : statEntries) sb.append(s.type).append('=').append(s.field).append('=').append(s.valueText).append(';');
        sb.append(traitEntries.size()).append(':');
        for (TraitEntry t : traitEntries) sb.append(t.group).append('=').append(t.name).append('=').append(t.levelText).append(';');
        return sb.toString();
    }

    /**
     * Rebuilds the preview when it is dirty, the signature changed, or the wrap width changed, and
     * wraps again only when the JSON text differs or no lines are held. Lines are 10 pixels apart
     * and only those inside the viewport are drawn.
     */
    private void drawJsonPreview(LegacyGuiGraphics graphics) {
        if (selectedMaterial == null) return;
        int pw = panelWidth();
        int wrapWidth = Math.max(80, pw - 24);
        String sig = computePreviewSignature();
        // Clearing the flag before building means an edit made during the build is still noticed
        // on the next frame.
        if (previewDirty || !Objects.equals(sig, lastPreviewSignature) || wrapWidth != lastPreviewWidth) {
            previewDirty = false;
            lastPreviewSignature = sig;
            lastPreviewWidth = wrapWidth;
            JsonObject preview = EditorConfigStore.toJson(selectedMaterial, previewOverride());
            String text = EditorConfigStore.GSON.toJson(preview);
            if (!Objects.equals(text, lastPreviewText) || previewLines.isEmpty()) {
                lastPreviewText = text;
                List<FormattedCharSequence> wrapped = new ArrayList<>();
                for (String line : text.split("\\R")) wrapped.addAll(f_96547_.m_92923_(Component.m_237113_(line), wrapWidth));
                previewLines = wrapped; previewLineCount = wrapped.size();
            }
        }
        int px = panelX();
        // Text starts 6 pixels below the preview row; the preview hint sits above it.
        int startY = editorRowY(previewRow) + 6;
        graphics.enableScissor(px + 4, EDITOR_CONTENT_TOP, px + pw - 8, editorViewportBottom());
        for (int index = 0; index < previewLines.size(); index++) {
            int y = startY + index * 10;
            if (y + 9 > EDITOR_CONTENT_TOP && y < editorViewportBottom()) graphics.drawString(f_96547_, previewLines.get(index), px + 10, y, 0xFFE0E0E0);
        }
        graphics.disableScissor();
    }
    /**
     * Lenient version of applyControlsToOverride for display only. Unparsable parts fall back to
     * the working override's data, bad tier or sort text is ignored, and the working override is
     * never replaced. The stats build still stores parsed values in each StatEntry.
     */
    private MaterialOverride previewOverride() {
        MaterialOverride base=currentOverride();
        // When the definition box does not hold an object, the working override's definition is
        // used.
        JsonObject definition=parsePreviewObject(definitionJsonBox.m_94155_(),base.getDefinition());
        JsonObject stats=buildStatsDocument(false); JsonObject traits=buildTraitsDocument(false);
        if(stats==null)stats=base.getStats(); if(traits==null)traits=base.getTraits();
        try {
            // Bad integer text keeps whatever tier or sortOrder the definition already had.
            if(!tierBox.m_94155_().isBlank())definition.addProperty("tier",Integer.parseInt(tierBox.m_94155_().trim()));else definition.remove("tier");
            if(!sortOrderBox.m_94155_().isBlank())definition.addProperty("sortOrder",Integer.parseInt(sortOrderBox.m_94155_().trim()));else definition.remove("sortOrder");
        } catch (NumberFormatException ignored) {}
        definition.addProperty("craftable",craftable); definition.addProperty("hidden",hidden);
        // Invalid or null JSON leaves the existing condition or redirect untouched.
        applyPreviewOptionalJson(definition,conditionJsonBox.m_94155_(),"condition"); applyPreviewOptionalJson(definition,redirectJsonBox.m_94155_(),"redirect");
        MaterialOverride result=new MaterialOverride(definition,stats,traits);
        result.setAppearance(base.getAppearance());
        result.setMaterialInput(base.getMaterialInput());
        result.setMaterialFluid(base.getMaterialFluid());
        result.setTags(base.getTags());
        return result;
    }
    /**
     * Returns the fallback on parse errors and on non-object JSON.
     */
    private JsonObject parsePreviewObject(String raw,JsonObject fallback){try{JsonElement parsed=JsonParser.parseString(raw==null?"":raw);return parsed.isJsonObject()?parsed.getAsJsonObject():fallback;}catch(RuntimeException ignored){return fallback;}}
    /**
     * Blank text removes the key; invalid or null JSON leaves the target unchanged.
     */
    private void applyPreviewOptionalJson(JsonObject target,String raw,String field){if(raw==null||raw.isBlank()){target.remove(field);return;}try{JsonElement parsed=JsonParser.parseString(raw.trim());if(!parsed.isJsonNull())target.add(field,parsed.deepCopy());}catch(RuntimeException ignored){}}
    /**
     * The dropdown takes keys first. Closing shows parent without saving, so edits held only in
     * working and draftForms are not written to disk.
     */
    @Override public boolean m_7933_(int key,int scanCode,int modifiers){return dropdown.key(key)||super.m_7933_(key,scanCode,modifiers);} @Override public void m_7379_(){ Minecraft.m_91087_().m_91152_(parent); }
}
