/*
 * Shows the nine numbered trim preset slots kept in TrimConfig and lets the player pick one, save
 * the current trim setup into it or load it back. The selected slot lives both in a field and in
 * the config: init reads it from the config clamped to 1..9, and each slot button writes both.
 * refreshButtons reflects the choice by disabling that slot's button and enabling Load only for
 * occupied slots. extractRenderState redraws the selector highlights and a details panel each
 * frame, listing pattern and material for helmet, chestplate, leggings and boots, taken from the
 * saved preset or, for an empty slot, from the current config.
 */
package me.telmerio.screen;

import java.util.List;

import me.telmerio.config.TrimConfig;
import me.telmerio.util.TrimConstants;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;

public class PresetDetailsScreen extends Screen {
    private static final int CELL = 14;
    private static final int CELL_GAP = 2;
    private static final int PRESET_COLUMNS = 9;

    private static final int COL_BG = 0xEE0D1117;
    private static final int COL_PANEL = 0xCC141C26;
    private static final int COL_BORDER = 0xFF4A5C6E;
    private static final int COL_SECTION_BG = 0x55090C10;
    private static final int COL_SECTION_BD = 0xFF3A4550;
    private static final int COL_TITLE = 0xFFF2EFD9;
    private static final int COL_LABEL = 0xFFEAD7BB;
    private static final int COL_SUBLABEL = 0xFFAFA48E;
    private static final int COL_ROW_BG = 0x66101520;
    private static final int COL_ROW_BD = 0xFF3A4858;
    private static final int COL_PRESET_SEL = 0x7A3E5A76;
    private static final int COL_PRESET_OCC = 0x443E5266;

    private static final List<EquipmentSlot> SLOT_ORDER = List.of(
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
    );

    private final Screen parent;
    private Button[] presetSlotButtons;
    private Button saveButton;
    private Button loadButton;

    /**
     * 1-based preset number, kept within 1..PRESET_COLUMNS by init's clamp and the button
     * handlers.
     */
    private int selectedPresetSlot = 1;

    public PresetDetailsScreen(Screen parent) {
        super(Component.translatable("screen.clientsidecosmetics.preset.details"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        TrimConfig cfg = TrimConfig.getInstance();
        // Clamps a stored value such as 0 or 12 to 1 or 9.
        selectedPresetSlot = Math.max(1, Math.min(PRESET_COLUMNS, cfg.selectedPresetSlot));

        int cX = this.width / 2;
        int cY = this.height / 2;

        // Top: preset selector buttons (1x9)
        int gridW = PRESET_COLUMNS * CELL + (PRESET_COLUMNS - 1) * CELL_GAP;
        // gridW is 9 * 14 + 8 * 2 = 142, so the row runs from cX - 71 to cX + 71. The details
        // panel reuses this width.
        int gX = cX - gridW / 2;
        int gY = 32;

        presetSlotButtons = new Button[PRESET_COLUMNS];
        for (int i = 0; i < PRESET_COLUMNS; i++) {
            int slot = i + 1;
            // With nine slots and nine columns, row is always 0, so all buttons share gY. More
            // slots than columns would wrap onto new rows.
            int col = i % PRESET_COLUMNS;
            int row = i / PRESET_COLUMNS;
            int bx = gX + col * (CELL + CELL_GAP);
            int by = gY + row * (CELL + CELL_GAP);
            // slot is captured per iteration, so each lambda keeps its own 1-based number.
            presetSlotButtons[i] = this.addRenderableWidget(Button.builder(Component.literal(Integer.toString(slot)), btn -> {
                selectedPresetSlot = slot;
                TrimConfig.getInstance().setSelectedPresetSlot(slot);
                refreshButtons();
            }).pos(bx, by).size(CELL, CELL).build());
        }

        int actionY = gY + CELL + 4;
        // half is 70, which gives Save 70 px at gX and Load 142 - 72 = 70 px after a 2 px gap.
        // Both sit at y 50, just under the cells.
        int half = gridW / 2 - 1;
        saveButton = this.addRenderableWidget(Button.builder(Component.translatable("screen.clientsidecosmetics.preset.save"), btn -> {
            TrimConfig c = TrimConfig.getInstance();
            // Save copies the current trim settings into the slot and then calls
            // TrimConfig.save().
            c.saveCurrentToPresetSlot(selectedPresetSlot);
            c.setSelectedPresetSlot(selectedPresetSlot);
            TrimConfig.save();
            refreshButtons();
        }).pos(gX, actionY).size(half, 18).build());

        loadButton = this.addRenderableWidget(Button.builder(Component.translatable("screen.clientsidecosmetics.preset.load"), btn -> {
            TrimConfig c = TrimConfig.getInstance();
            // Load applies the slot to the current settings. Unlike Save, this handler does not
            // call TrimConfig.save() itself.
            c.applyPresetSlotToCurrent(selectedPresetSlot);
            c.setSelectedPresetSlot(selectedPresetSlot);
            refreshButtons();
        }).pos(gX + half + 2, actionY).size(gridW - half - 2, 18).build());

        this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), btn -> this.onClose())
                .pos(cX - 50, this.height - 28).size(100, 20).build());

        // Runs last because it needs both the slot buttons and loadButton to exist.
        refreshButtons();
    }

    private void refreshButtons() {
        TrimConfig cfg = TrimConfig.getInstance();
        for (int i = 0; i < presetSlotButtons.length; i++) {
            int slot = i + 1;
            boolean sel = slot == selectedPresetSlot;
            // The selected slot's button is disabled, which doubles as its highlight and stops it
            // being re-selected. setMessage resets each label to its number.
            presetSlotButtons[i].active = !sel;
            presetSlotButtons[i].setMessage(Component.literal(Integer.toString(slot)));
        }
        // Load is only enabled when the selected slot holds a saved preset.
        loadButton.active = cfg.hasPresetSlot(selectedPresetSlot);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        super.extractRenderState(g, mouseX, mouseY, delta);
        // The gradient covers what the first superclass pass drew. The second call at the end puts
        // the widgets back on top of the panels.
        g.fillGradient(0, 0, this.width, this.height, 0xFF0D1117, 0xFF090C0F);

        TrimConfig cfg = TrimConfig.getInstance();
        TrimConfig.PresetSlot preset = cfg.getPresetSlot(selectedPresetSlot);
        // A slot counts as saved only if it exists and is marked occupied. Otherwise the panel
        // falls back to the live config, including its per-slot flag.
        boolean hasPreset = (preset != null && preset.occupied);
        boolean usePerSlot = hasPreset ? preset.perSlotEnabled : cfg.perSlotEnabled;

        // Preset selector area
        int gridW = PRESET_COLUMNS * CELL + (PRESET_COLUMNS - 1) * CELL_GAP;
        int gX = this.width / 2 - gridW / 2;
        int gY = 32;
        // This is 14 + 2 + 14 + 8 + 4 = 42 px, so the box drawn from gY - 8 spans y 24 to 66
        // around the cells and the Save/Load row.
        int selectorBoxH = CELL + CELL_GAP + CELL + 8 + 4;
        drawSection(g, gX - 6, gY - 8, gridW + 12, selectorBoxH, "Presets");

        // Draw preset selector cells
        for (int i = 0; i < PRESET_COLUMNS; i++) {
            int slot = i + 1;
            int col = i % PRESET_COLUMNS;
            int row = i / PRESET_COLUMNS;
            int bx = gX + col * (CELL + CELL_GAP);
            int by = gY + row * (CELL + CELL_GAP);
            boolean sel = slot == selectedPresetSlot;
            boolean occ = cfg.hasPresetSlot(slot);
            // Highlights are inset 1 px inside the cell. Selection takes precedence over occupied,
            // and empty unselected cells get no highlight.
            if (sel) {
                g.fill(bx + 1, by + 1, bx + CELL - 1, by + CELL - 1, COL_PRESET_SEL);
            } else if (occ) {
                g.fill(bx + 1, by + 1, bx + CELL - 1, by + CELL - 1, COL_PRESET_OCC);
            }
        }

        // Details section
        int detailsY = gY + selectorBoxH + 8;
        // The panel starts at y 32 + 42 + 8 = 82 and is 24 + 4 * 28 + 4 = 140 tall: a 24 px header
        // for status and mode, plus one 28 px step per armour row.
        int detailsX = gX - 6;
        int detailsW = gridW + 12;
        int rowH = 24;
        int detailsH = 24 + (SLOT_ORDER.size() * (rowH + 4)) + 4;
        drawSection(g, detailsX, detailsY, detailsW, detailsH, "Slot " + selectedPresetSlot);

        // Details content
        int ty = detailsY + 8;
        // The status and mode lines take 12 and 14 px, so the first armour row starts at ty = 82 +
        // 8 + 26 = 116.
        String statusText = hasPreset ? Component.translatable("screen.clientsidecosmetics.preset.saved").getString() : Component.translatable("screen.clientsidecosmetics.preset.unsaved").getString();
        g.text(this.font, "Status: " + statusText, detailsX + 8, ty, hasPreset ? 0xFF91E889 : 0xFFE68E86, false);
        ty += 12;
        g.text(this.font, "Mode: " + (usePerSlot ? "Per-slot" : "Global"), detailsX + 8, ty, COL_SUBLABEL, false);
        ty += 14;

        for (EquipmentSlot slot : SLOT_ORDER) {
            String pattern; String material;
            if (hasPreset) {
                TrimConfig.SlotConfig sc = preset.getSlotConfig(slot);
                // In per-slot mode each piece uses its own pattern and material. In global mode
                // all four rows show the same global pair.
                pattern = usePerSlot ? sc.pattern : preset.globalPattern;
                material = usePerSlot ? sc.material : preset.globalMaterial;
            } else {
                TrimConfig.SlotConfig sc = cfg.getSlotConfig(slot);
                pattern = usePerSlot ? sc.pattern : cfg.globalPattern;
                material = usePerSlot ? sc.material : cfg.globalMaterial;
            }

            // A row background plus four 1 px lines just outside it form the row's border.
            g.fill(detailsX + 4, ty - 2, detailsX + detailsW - 4, ty + rowH - 2, COL_ROW_BG);
            g.fill(detailsX + 4, ty - 2- 1, detailsX + detailsW - 4, ty - 2, COL_ROW_BD);
            g.fill(detailsX + 4, ty + rowH - 2, detailsX + detailsW - 4, ty + rowH - 2 + 1, COL_ROW_BD);
            g.fill(detailsX + 4 - 1, ty - 2, detailsX + 4, ty + rowH - 2, COL_ROW_BD);
            g.fill(detailsX + detailsW - 4, ty - 2, detailsX + detailsW - 4 + 1, ty + rowH - 2, COL_ROW_BD);

            // The armour icon always comes from the current config's preview set, even when the
            // row shows a saved preset.
            TrimConstants.renderItemIcon(g, TrimConstants.createPreviewArmor(cfg.previewArmorSet, slot), detailsX + 8, ty);
            TrimConstants.renderItemIcon(g, TrimConstants.getPatternIcon(pattern), detailsX + 26, ty);
            TrimConstants.renderItemIcon(g, TrimConstants.getMaterialIcon(material), detailsX + 44, ty);
            // A null pattern or material prints as "-" via formatLabelValue.
            g.text(this.font, slotLabel(slot) + ": " + formatLabelValue(pattern) + " + " + formatLabelValue(material), detailsX + 64, ty + 4, COL_LABEL, false);
            ty += rowH + 4;
        }

        g.centeredText(this.font, this.title, this.width / 2, 8, COL_TITLE);
        super.extractRenderState(g, mouseX, mouseY, delta);
    }

    private void drawSection(GuiGraphicsExtractor g, int x, int y, int w, int h, String label) {
        // The interior is inset 2 px. The border lines stop 2 px short of each corner, and a
        // half-transparent pixel (0x773A4550) fills each diagonal, giving clipped corners.
        g.fill(x + 2, y + 2, x + w - 2, y + h - 2, COL_SECTION_BG);
        int x2 = x + w - 1, y2 = y + h - 1;
        int b = COL_SECTION_BD;
        g.fill(x + 2, y, x2 - 1, y + 1, b);
        g.fill(x + 2, y2, x2 - 1, y2 + 1, b);
        g.fill(x, y + 2, x + 1, y2 - 1, b);
        g.fill(x2, y + 2, x2 + 1, y2 - 1, b);
        int c = (b & 0x00FFFFFF) | 0x77000000;
        g.fill(x + 1, y + 1, x + 2, y + 2, c);
        g.fill(x2 - 1, y + 1, x2, y + 2, c);
        g.fill(x + 1, y2 - 1, x + 2, y2, c);
        g.fill(x2 - 1, y2 - 1, x2, y2, c);
        // The dark patch under the label breaks the top border so the caption sits on it.
        int lw = font.width(label) + 6;
        g.fill(x + 5, y - 1, x + 5 + lw, y + 8, 0xCC0D1117);
        g.text(font, label, x + 8, y - 1, 0xFFCCBB99, false);
    }

    @Override
    public void onClose() {
        if (this.minecraft != null) this.minecraft.gui.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void repositionElements() {
        // init, which the superclass rebuild runs, reloads selectedPresetSlot from the config. The
        // value held before the rebuild is put back afterwards.
        int savedSlot = selectedPresetSlot;
        super.repositionElements();
        selectedPresetSlot = savedSlot;
    }

    private static String slotLabel(EquipmentSlot slot) {
        return switch (slot) {
            case HEAD -> "Helmet";
            case CHEST -> "Chestplate";
            case LEGS -> "Leggings";
            case FEET -> "Boots";
            // Not reached for SLOT_ORDER entries. The switch still needs a default to cover the
            // other EquipmentSlot values.
            default -> "?";
        };
    }

    /**
     * Turns ids like "wild_rose" or "sentry-trim" into "Wild Rose" and "Sentry Trim"; repeated
     * separators give empty parts, which are skipped. A piece with no trim shows "-".
     */
    private static String formatLabelValue(String value) {
        if (value == null) return "-";
        String[] parts = value.replace('-', ' ').replace('_', ' ').split(" ");
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p.isEmpty()) continue;
            if (!sb.isEmpty()) sb.append(' ');
            // Only the first character of each part is upper-cased and the rest is kept, so "wILD"
            // gives "WILD". A value made only of separators, such as "__", gives an empty string
            // rather than "-".
            sb.append(Character.toUpperCase(p.charAt(0)));
            if (p.length() > 1) sb.append(p.substring(1));
        }
        return sb.toString();
    }
}
