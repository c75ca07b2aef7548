/*
 * Lets the player pick the item a new material is based on, together with its id, before handing
 * both back to the material editor. The list holds either the stacks in the player's inventory or
 * one stack of every registered item, sorted by registry id, then narrowed by the search text.
 * Clicking a row selects its stack and fills the id box with an id derived from the item's
 * registry path. The enter button checks for a selection and for a slash in the id, then asks the
 * parent to begin the material and returns to it only on success. Cancel and close both return to
 * the parent screen.
 */
package org.hp.tinkers_material_editor.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class NewMaterialScreen extends Screen {
    /**
     * Screen shown again on cancel, on close and after a material is begun.
     */
    private final MaterialEditorScreen parent;
    private EditBox search;
    private EditBox idBox;
    private boolean allItems;
    /**
     * Index into filteredItems of the first row drawn.
     */
    private int scroll;
    private List<ItemStack> items = List.of();
    private List<ItemStack> filteredItems = List.of();
    /**
     * Empty until a row is clicked. Render compares it by identity, so only the exact stack object
     * that was picked is highlighted.
     */
    private ItemStack selected = ItemStack.f_41583_;
    /**
     * Shown at the bottom of the screen; cleared when a row is picked.
     */
    private String error = "";

    public NewMaterialScreen(MaterialEditorScreen parent) {
        super(Component.m_237115_("screen.tinkers_material_editor.new_material_select_title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        this.search = new ThemedEditBox(this.f_96547_, 20, 35, Math.max(100, this.f_96543_ - 170), 20, Component.m_237115_("screen.tinkers_material_editor.search_items"));
        EditorUiCompat.setHint(this.search, Component.m_237115_("screen.tinkers_material_editor.search_items_hint"));
        this.search.m_94151_(value -> {
            // Scroll is reset before refiltering so a shorter result list never starts past its
            // end.
            this.scroll = 0;
            refreshFiltered();
        });
        m_142416_(this.search);
        m_142416_(EditorUiCompat.button(this.f_96543_ - 140, 35, 120, 20, sourceButtonLabel(), button -> {
            this.allItems = !this.allItems;
            // The label is refreshed after the flag flips, and the list is rebuilt from the new
            // source.
            button.m_93666_(sourceButtonLabel());
            loadItems();
        }));
        this.idBox = new ThemedEditBox(this.f_96547_, 100, this.f_96544_ - 58, Math.max(100, this.f_96543_ - 120), 20, Component.m_237115_("screen.tinkers_material_editor.new_material_id"));
        this.idBox.m_94199_(256);
        EditorUiCompat.setHint(this.idBox, Component.m_237115_("screen.tinkers_material_editor.new_material_id_auto_hint"));
        m_142416_(this.idBox);
        m_142416_(EditorUiCompat.button(this.f_96543_ - 220, this.f_96544_ - 28, 95, 20, Component.m_237115_("screen.tinkers_material_editor.enter_editor"), button -> {
            if (this.selected.m_41619_()) {
                this.error = I18n.m_118938_("screen.tinkers_material_editor.err_select_item");
                return;
            }
            String materialId = this.idBox.m_94155_().trim();
            // An empty id is not rejected here; whether it is accepted is left to beginMaterial.
            if (materialId.contains("/")) {
                this.error = I18n.m_118938_("screen.tinkers_material_editor.err_id_slash");
                return;
            }
            // When beginMaterial returns false the screen stays open with an error and the
            // selection kept.
            if (this.parent.beginMaterial(materialId, this.selected)) {
                Minecraft.m_91087_().m_91152_(this.parent);
            } else {
                this.error = I18n.m_118938_("screen.tinkers_material_editor.err_id_invalid_or_exists");
            }
        }));
        m_142416_(EditorUiCompat.button(this.f_96543_ - 115, this.f_96544_ - 28, 95, 20, Component.m_237115_("screen.tinkers_material_editor.cancel"), button -> m_7379_()));
        // Runs last because it filters against the search box created above; init also runs again
        // on resize, which rebuilds the list and resets scroll.
        loadItems();
    }

    private Component sourceButtonLabel() {
        return Component.m_237115_(this.allItems ? "screen.tinkers_material_editor.all_items" : "screen.tinkers_material_editor.inventory_items");
    }

    private void loadItems() {
        // Keyed by registry id, so items come out sorted by id, one entry each.
        Map<String, ItemStack> loaded = new TreeMap<>();
        if (this.allItems) {
            ForgeRegistries.ITEMS.getValues().forEach(item -> {
                ItemStack stack = new ItemStack(item);
                // Items whose default stack is empty are skipped.
                if (!stack.m_41619_()) {
                    loaded.put(ForgeRegistries.ITEMS.getKey(item).toString(), stack);
                }
            });
        } else if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            Inventory inventory = this.f_96541_.f_91074_.m_150109_();
            for (int index = 0; index < inventory.m_6643_(); index++) {
                ItemStack stack = inventory.m_8020_(index);
                if (!stack.m_41619_()) {
                    // putIfAbsent keeps the first slot holding each item, and the stack is copied
                    // so the list does not share stacks with the inventory.
                    loaded.putIfAbsent(ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString(), stack.m_41777_());
                }
            }
        }
        this.items = new ArrayList<>(loaded.values());
        this.scroll = 0;
        refreshFiltered();
    }

    private void refreshFiltered() {
        // A null search box is read as an empty query.
        String query = this.search == null ? "" : this.search.m_94155_();
        if (query.isBlank()) {
            // A blank query shows the full list as-is, without copying it.
            this.filteredItems = this.items;
            return;
        }
        this.filteredItems = this.items.stream().filter(stack -> SearchText.matches(query, ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString(), stack.m_41786_().getString())).toList();
    }

    /**
     * Rows of 24 px that fit between the search row and the id row; never less than 1. Clicks,
     * scrolling and drawing all use it.
     */
    private int visibleRowCount() {
        return Math.max(1, (this.f_96544_ - 135) / 24);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The list area spans x 20 to width-20 and y 65 to height-70, with 24 px rows; only the
        // rows drawn are picked. For example, mouseY 113 with scroll 2 selects row 2 + 48/24 = 4.
        if (button == 0 && mouseX >= 20 && mouseX < this.f_96543_ - 20 && mouseY >= 65 && mouseY < this.f_96544_ - 70) {
            int row = this.scroll + (int) ((mouseY - 65) / 24);
            // A click below the last drawn row, or past the end of the list, falls through to the
            // normal widget handling.
            if (row < this.filteredItems.size() && row - this.scroll < visibleRowCount()) {
                this.selected = this.filteredItems.get(row);
                // A '/' in the item path becomes '_', so the suggested id passes the slash check;
                // an item path "a/b" gives "tinkers_material_editor:a_b".
                String itemPath = ForgeRegistries.ITEMS.getKey(this.selected.m_41720_()).m_135815_().replace('/', '_');
                this.idBox.m_94144_("tinkers_material_editor:" + itemPath);
                this.error = "";
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Each wheel step moves three rows, clamped between 0 and size minus visible rows: with 10
        // items, 4 rows and scroll 5, scrolling down gives 8, which is clamped to 6.
        this.scroll = Math.max(0, Math.min(Math.max(0, this.filteredItems.size() - visibleRowCount()), this.scroll - (int) Math.signum(delta) * 3));
        // Wheel events are always consumed, even when the scroll value does not change.
        return true;
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        LegacyGuiGraphics graphics = new LegacyGuiGraphics(pose, this);
        m_7333_(pose);
        graphics.drawCenteredString(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 12, 0xFFFFFF);
        EditorUiTheme.drawPanel(graphics, 18, 63, this.f_96543_ - 18, this.f_96544_ - 70);
        int visibleRows = visibleRowCount();
        // The clip region ends 2 px above the list area, so a partly fitting row is cut off
        // instead of drawn over the id row.
        graphics.enableScissor(20, 65, this.f_96543_ - 20, this.f_96544_ - 72);
        for (int row = 0; row < visibleRows && row + this.scroll < this.filteredItems.size(); row++) {
            ItemStack stack = this.filteredItems.get(row + this.scroll);
            if (stack == this.selected) {
                graphics.fill(20, 65 + row * 24, this.f_96543_ - 20, 89 + row * 24, 0x555C83A0);
            }
            graphics.renderItem(stack, 26, 69 + row * 24);
            graphics.drawString(this.f_96547_, stack.m_41786_(), 50, 72 + row * 24, 0xFFFFFF);
        }
        graphics.disableScissor();
        graphics.drawString(this.f_96547_, Component.m_237115_("screen.tinkers_material_editor.new_material_id"), 20, this.f_96544_ - 52, 0xFFFFFF);
        if (!this.error.isEmpty()) {
            graphics.drawString(this.f_96547_, this.error, 20, this.f_96544_ - 22, 0xFF7777);
        }
        // The input surfaces are drawn before super renders the widgets, so the boxes appear on
        // top of them.
        EditorUiTheme.drawInputSurface(graphics, this.search);
        EditorUiTheme.drawInputSurface(graphics, this.idBox);
        super.m_6305_(pose, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        // Closing goes back to the parent screen instead of leaving the editor.
        Minecraft.m_91087_().m_91152_(this.parent);
    }
}
