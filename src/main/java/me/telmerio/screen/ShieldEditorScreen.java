/*
 * Provides an in-game editor for the client-side shield cosmetic, working on the shared shield
 * section of TrimConfig. Presets are imported from text or links typed into two edit boxes, kept
 * sorted in the config, shown in a scrollable list and applied to the shield config when chosen; a
 * preview draws the resulting shield item. The selection lives both in the screen field
 * selectedPremade and in the config's selectedPremade, and every method that changes one updates
 * the other. Layout comes from rectangles recomputed from the screen size on every use. Config
 * changes are written to disk by Save and on close.
 */
package me.telmerio.screen;

import java.util.List;
import java.util.Locale;

import me.telmerio.config.TrimConfig;
import me.telmerio.util.ShieldConstants;
import me.telmerio.util.TrimConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.registries.VanillaRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Screen with a left panel (toggle, inputs, preset list) and a right panel (preview, action
 * buttons). The parent screen is restored on close.
 */
public class ShieldEditorScreen extends Screen {

    /**
     * Layout constants in GUI pixels; TOP_BAR is the panel top, and BOTTOM_MARGIN is subtracted
     * from the height for the panel height.
     */
    private static final int LEFT_PADDING = 16;
    private static final int TOP_BAR = 34;
    private static final int BOTTOM_MARGIN = 52;
    private static final int GAP = 24;
    private static final int ROW_HEIGHT = 24;
    private static final int PRESET_INNER_PADDING = 8;
    private static final int INPUT_BUTTON_WIDTH = 28;
    private static final int FAVORITE_BUTTON_WIDTH = 46;
    private static final int DELETE_BUTTON_WIDTH = 72;
    /**
     * Built once when the class loads, so the preview can still build a shield when there is
     * neither a world nor a server connection.
     */
    private static final HolderLookup.Provider FALLBACK_PREVIEW_LOOKUP = VanillaRegistries.createWorldLookup();
    private final Screen parent;

    private EditBox nameInput;
    private EditBox sourceInput;

    private Button enableButton;
    private Button addButton;
    private Button favoriteButton;
    private Button deleteButton;
    private Button saveButton;
    private Button resetButton;
    private Button doneButton;
    private Button galleryButton;

    /**
     * Index into the config's preset list, or -1 when nothing is selected; each user of it checks
     * the range before indexing.
     */
    private int selectedPremade = -1;
    /**
     * Index of the first visible row; the list code clamps it to 0 through premades.size() minus
     * visibleRows.
     */
    private int listScroll = 0;
    /**
     * Empty text hides the status line, because the render code only draws it when the string is
     * non-empty.
     */
    private Component statusText = Component.empty();
    private int statusColor = 0xFF9FB3C2;

    public ShieldEditorScreen(Screen parent) {
        super(Component.translatable("screen.clientsidecosmetics.shield.title"));
        this.parent = parent;
    }

    /**
     * Builds all widgets, then restores the selection from the config and applies that preset
     * before the first frame.
     */
    @Override
    protected void init() {
        // Both rects depend on width and height, so they must be read here, after the screen has
        // been sized.
        Rect left = leftPanelRect();
        Rect right = rightPanelRect();

        // Header toggle
        enableButton = this.addRenderableWidget(
                Button.builder(Component.empty(), button -> {
                            // Flips the flag directly in the shared config; it is only written to
                            // disk by Save or onClose.
                            shield().enabled = !shield().enabled;
                            setStatus(Component.translatable("screen.clientsidecosmetics.shield.toggle",
                                    shield().enabled
                                            ? Component.translatable("action.clientsidecosmetics.on")
                                            : Component.translatable("action.clientsidecosmetics.off")), 0xFFAEDBC4);
                            refreshTexts();
                        })
                        .pos(left.x + 10, TOP_BAR + 8)
                        .size(left.w - 20, 18)
                        .build()
        );

        // Input blocks
        nameInput = this.addRenderableWidget(new EditBox(
                this.font,
                left.x + 10,
                TOP_BAR + 40,
                left.w - 20,
                18,
                Component.translatable("screen.clientsidecosmetics.shield.input_name")
        ));
        // The 48-character cap on the name is enforced by the EditBox itself.
        nameInput.setMaxLength(48);
        nameInput.setSuggestion(Component.translatable("screen.clientsidecosmetics.shield.input_name.hint").getString());
        // Shows the hint as greyed suggestion text only while the box is blank, and clears it as
        // soon as anything is typed.
        nameInput.setResponder(value -> nameInput.setSuggestion(
                value.isBlank() ? Component.translatable("screen.clientsidecosmetics.shield.input_name.hint").getString() : ""
        ));

        sourceInput = this.addRenderableWidget(new EditBox(
                this.font,
                left.x + 10,
                TOP_BAR + 68,
                left.w - 20,
                18,
                Component.translatable("screen.clientsidecosmetics.shield.input_source")
        ));
        // The 2000-character limit leaves room for long pasted give commands or links.
        sourceInput.setMaxLength(2000);
        sourceInput.setSuggestion(Component.translatable("screen.clientsidecosmetics.shield.input_source.hint").getString());
        sourceInput.setResponder(value -> sourceInput.setSuggestion(
                value.isBlank() ? Component.translatable("screen.clientsidecosmetics.shield.input_source.hint").getString() : ""
        ));

        // The +, favourite and delete buttons sit in one row; each x adds the widths of the
        // buttons before it plus a 4-pixel gap.
        addButton = this.addRenderableWidget(
                Button.builder(Component.literal("+"), button -> addPresetFromInputs())
                        .pos(left.x + 10, TOP_BAR + 92)
                        .size(INPUT_BUTTON_WIDTH, 18)
                        .build()
        );

        favoriteButton = this.addRenderableWidget(
                Button.builder(Component.translatable("screen.clientsidecosmetics.shield.favorite"), button -> toggleFavorite())
                        .pos(left.x + 10 + INPUT_BUTTON_WIDTH + 4, TOP_BAR + 92)
                        .size(FAVORITE_BUTTON_WIDTH, 18)
                        .build()
        );

        deleteButton = this.addRenderableWidget(
                Button.builder(Component.translatable("screen.clientsidecosmetics.shield.delete"), button -> deleteSelected())
                        .pos(left.x + 10 + INPUT_BUTTON_WIDTH + FAVORITE_BUTTON_WIDTH + 8, TOP_BAR + 92)
                        .size(DELETE_BUTTON_WIDTH, 18)
                        .build()
        );

        // Splits the right panel's width into three equal buttons. For example, with width 400 the
        // right panel is 160 wide, so each button is 43 wide: Save starts at 234, Reset at 281,
        // Done at 328, leaving 4-pixel gaps.
        int actionWidth = (right.w - 30) / 3;
        saveButton = this.addRenderableWidget(
                Button.builder(Component.translatable("screen.clientsidecosmetics.shield.save"), button -> {
                            // Writes the current config to disk; the status message only reports
                            // that the call returned.
                            TrimConfig.save();
                            setStatus(Component.translatable("screen.clientsidecosmetics.shield.status.saved"), 0xFFAEDBC4);
                        })
                        .pos(right.x + 10, actionButtonsY())
                        .size(actionWidth, 18)
                        .build()
        );

        resetButton = this.addRenderableWidget(
                Button.builder(Component.translatable("screen.clientsidecosmetics.shield.reset"), button -> {
                            // Resets the shield config through its own reset method; the screen's
                            // selectedPremade field is left as it was.
                            shield().reset();
                            setStatus(Component.translatable("screen.clientsidecosmetics.shield.status.reset"), 0xFFE4BEA4);
                            refreshTexts();
                        })
                        .pos(right.x + 14 + actionWidth, actionButtonsY())
                        .size(actionWidth, 18)
                        .build()
        );

        doneButton = this.addRenderableWidget(
                Button.builder(Component.translatable("gui.done"), button -> onClose())
                        .pos(right.x + 18 + actionWidth * 2, actionButtonsY())
                        .size(actionWidth, 18)
                        .build()
        );

        // Opens a fixed gallery web page with the platform's own command (rundll32, open or
        // xdg-open), chosen from the os.name property. Any failure is swallowed, so nothing shows
        // when no browser can be started.
        galleryButton = this.addRenderableWidget(
                Button.builder(Component.translatable("screen.clientsidecosmetics.shield.gallery"), button -> {
                            String targetUrl = "https://minecraft.tools/en/shield-galery.php?order=top";
                            try {
                                String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
                                if (os.contains("win")) {
                                    Runtime.getRuntime().exec(new String[]{"rundll32", "url.dll,FileProtocolHandler", targetUrl});
                                } else if (os.contains("mac")) {
                                    Runtime.getRuntime().exec(new String[]{"open", targetUrl});
                                } else {
                                    Runtime.getRuntime().exec(new String[]{"xdg-open", targetUrl});
                                }
                            } catch (Exception ignored) {
                            }
                        })
                        .pos(right.x + right.w - 44 - 6, TOP_BAR + 8)
                        .size(44, 14)
                        .build()
        );

        // Uses the stored selection only if it is still a valid index; otherwise it picks the
        // first preset, or -1 for an empty list.
        if (shield().selectedPremade >= 0 && shield().selectedPremade < shield().premades.size()) {
            selectedPremade = shield().selectedPremade;
        } else {
            selectedPremade = shield().premades.isEmpty() ? -1 : 0;
        }
        // Re-applies the selected preset's template to the shield config without announcing it, so
        // the preview matches the list from the first frame.
        if (selectedPremade >= 0) {
            applySelectedPremade(false);
        }
        // Scrolls the list so the restored selection is in view, then syncs button labels and
        // enabled states.
        ensureSelectedVisible();
        refreshTexts();
    }

    /**
     * Drawing order sets the layering: background and panels, then sections, list and preview,
     * then the edit boxes and buttons on top, then the titles and the status line.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float deltaTicks) {
        // The base call draws the registered widgets first; the panel fills drawn next go over
        // them.
        super.extractRenderState(graphics, mouseX, mouseY, deltaTicks);
        drawBackground(graphics);
        drawSections(graphics);
        drawPresetList(graphics, mouseX, mouseY);
        drawPreview(graphics);

        // Draws the edit boxes again after the panels so they appear above the panel fills.
        nameInput.extractRenderState(graphics, mouseX, mouseY, deltaTicks);
        sourceInput.extractRenderState(graphics, mouseX, mouseY, deltaTicks);

        // Paints this screen's own boxes and labels for every button.
        drawStyledButtons(graphics, mouseX, mouseY);

        graphics.centeredText(this.font, this.title, this.width / 2, 12, 0xFFF4E9D6);
        graphics.centeredText(this.font,
                Component.translatable("screen.clientsidecosmetics.shield.subtitle.import"),
                this.width / 2, 24, 0xFFB6C0CB);

        // The status line sits 12 pixels above the bottom of the right panel.
        if (!statusText.getString().isEmpty()) {
            graphics.text(this.font, statusText,
                    rightPanelRect().x + 10,
                    rightPanelRect().y + rightPanelRect().h - 12,
                    statusColor,
                    false);
        }
    }

    /**
     * Fills the whole screen with a vertical gradient, then draws both panels as rounded boxes.
     */
    private void drawBackground(GuiGraphicsExtractor graphics) {
        graphics.fillGradient(0, 0, this.width, this.height, 0xFF0D1117, 0xFF090C0F);

        Rect left = leftPanelRect();
        Rect right = rightPanelRect();
        drawRoundedBox(graphics, left.x, left.y, left.w, left.h, 0xCC141C26, 0xFF4A5C6E);
        drawRoundedBox(graphics, right.x, right.y, right.w, right.h, 0xCC1E1610, 0xFF7A5E44);
    }

    /**
     * Frames the list and preview areas with labelled sections and draws the input labels, plus
     * help text wrapped to the panel width.
     */
    private void drawSections(GuiGraphicsExtractor graphics) {
        Rect list = listRect();
        Rect preview = previewRect();
        drawSection(graphics, list.x, list.y, list.w, list.h, Component.translatable("screen.clientsidecosmetics.shield.premade"));
        drawSection(graphics, preview.x, preview.y, preview.w, preview.h, Component.translatable("screen.clientsidecosmetics.shield.preview"));

        graphics.text(this.font, Component.translatable("screen.clientsidecosmetics.shield.input_name"),
                leftPanelRect().x + 10, TOP_BAR + 30, 0xFFEAD7BB, false);
        graphics.text(this.font, Component.translatable("screen.clientsidecosmetics.shield.input_source"),
                leftPanelRect().x + 10, TOP_BAR + 58, 0xFFEAD7BB, false);

        graphics.textWithWordWrap(this.font,
                Component.translatable("screen.clientsidecosmetics.shield.input_help"),
                leftPanelRect().x + 10, TOP_BAR + 116, leftPanelRect().w - 20, 0xFFAFA48E);
    }

    /**
     * Draws the visible window of preset rows, highlighting the selected row over the hovered row,
     * and a scrollbar when not all rows fit.
     */
    private void drawPresetList(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        Rect list = listRect();
        List<TrimConfig.ShieldPresetConfig> premades = shield().premades;
        if (premades.isEmpty()) {
            graphics.centeredText(this.font,
                    Component.translatable("screen.clientsidecosmetics.shield.premade.empty"),
                    list.x + list.w / 2, list.y + 18, 0xFF9FB0BC);
            return;
        }

        // Rows are 24 pixels apart inside an 8-pixel inner padding, with at least one row. For
        // example, a 198-pixel list gives (198 - 16) / 24 = 7 rows.
        int visibleRows = Math.max(1, (list.h - PRESET_INNER_PADDING * 2) / ROW_HEIGHT);
        // Clamped again here because listScroll can be stale after presets are removed.
        int start = clamp(listScroll, 0, Math.max(0, premades.size() - visibleRows));
        int end = Math.min(premades.size(), start + visibleRows);

        for (int i = start; i < end; i++) {
            int local = i - start;
            int y = list.y + PRESET_INNER_PADDING + local * ROW_HEIGHT;
            boolean selected = i == selectedPremade;
            boolean hovered = isPointInside(mouseX, mouseY, list.x + PRESET_INNER_PADDING, y, list.w - PRESET_INNER_PADDING * 2, 20);
            // Selection takes priority over hover when choosing the fill and border colours.
            int fill = selected ? 0xCC7A5C39 : (hovered ? 0xAA38495C : 0xAA2A3440);
            int border = selected ? 0xFFF3D59D : (hovered ? 0xFFB3CADC : 0xFF3A4C5C);
            drawRoundedBox(graphics, list.x + PRESET_INNER_PADDING, y, list.w - PRESET_INNER_PADDING * 2, 20, fill, border);

            TrimConfig.ShieldPresetConfig preset = premades.get(i);
            // Favourite presets get a text prefix so they stand out in the list.
            String leftPrefix = preset.favorite ? "[F] " : "";
            graphics.text(this.font, leftPrefix + preset.name, list.x + 14, y + 6, 0xFFF2EFD9, false);
        }

        // A scrollbar is drawn only when there are more presets than visible rows.
        int maxScroll = Math.max(0, premades.size() - visibleRows);
        if (maxScroll > 0) {
            int trackX = list.x + list.w - PRESET_INNER_PADDING;
            int trackY = list.y + PRESET_INNER_PADDING;
            int trackH = list.h - PRESET_INNER_PADDING * 2;
            graphics.fill(trackX, trackY, trackX + 3, trackY + trackH, 0x663A4550);

            // The thumb height is proportional to the visible fraction and at least 16 pixels. For
            // example, 7 of 10 rows on a 182-pixel track gives 127, leaving 55 pixels of travel.
            int thumbH = Math.max(16, (int) ((float) visibleRows / (float) premades.size() * trackH));
            int thumbTravel = trackH - thumbH;
            // Maps start from 0..maxScroll onto the travel. With maxScroll 3 and start 3, the
            // thumb sits at trackY + 55, at the bottom.
            int thumbY = trackY + (int) ((float) start / (float) maxScroll * thumbTravel);
            graphics.fill(trackX, thumbY, trackX + 3, thumbY + thumbH, 0xFF9AB6CC);
        }
    }

    /**
     * Builds a shield item from the current config and draws it as a scaled, centred 16-pixel item
     * icon.
     */
    private void drawPreview(GuiGraphicsExtractor graphics) {
        Rect preview = previewRect();

        // A new stack is built on every frame, so config changes show up at once.
        ItemStack previewShield = ShieldConstants.createPreviewShield(previewLookupProvider(), shield());

        // Fits the 16-pixel icon into the smaller side of the preview, clamped to between 2x and
        // 12x. For example, 156 by 272 gives 156 / 16 = 9.75.
        float scale = Math.min(12.0F, Math.min(preview.w, preview.h) / 16.0F);
        scale = Math.max(2.0F, scale);
        float drawX = preview.x + (preview.w - 16.0F * scale) / 2.0F;
        float drawY = preview.y + (preview.h - 16.0F * scale) / 2.0F;

        graphics.pose().pushMatrix();
        graphics.pose().translate(drawX, drawY);
        graphics.pose().scale(scale, scale);
        // If drawing the shield throws, a gray glass pane is drawn instead so the frame still
        // completes; the pose is popped in both cases.
        try {
            TrimConstants.renderItemIcon(graphics, previewShield, 0, 0);
        } catch (RuntimeException ignored) {
            TrimConstants.renderItemIcon(graphics, TrimConstants.safeStack(Items.STAINED_GLASS_PANE.gray()), 0, 0);
        }
        graphics.pose().popMatrix();
    }

    /**
     * Prefers the loaded world's registries, then the connection's registries, and only then the
     * static vanilla lookup.
     */
    private HolderLookup.Provider previewLookupProvider() {
        Minecraft client = Minecraft.getInstance();
        if (client.level != null) {
            return client.level.registryAccess();
        }

        if (client.getConnection() != null) {
            return client.getConnection().registryAccess();
        }

        return FALLBACK_PREVIEW_LOOKUP;
    }

    /**
     * Parses the source box and appends a new preset on success; a blank or unparsable source only
     * sets a failure status and leaves the inputs unchanged.
     */
    private void addPresetFromInputs() {
        String source = sourceInput.getValue().trim();
        if (source.isBlank()) {
            setStatus(Component.translatable("screen.clientsidecosmetics.shield.status.import_failed"), 0xFFE6A6A0);
            return;
        }

        // A null result is treated as an unreadable source.
        ShieldConstants.ShieldTemplate parsed = ShieldConstants.parseFromGiveBannerString(source);
        if (parsed == null) {
            setStatus(Component.translatable("screen.clientsidecosmetics.shield.status.import_failed"), 0xFFE6A6A0);
            return;
        }

        // When no name is typed, the name comes from the parsed template.
        String name = nameInput.getValue().trim();
        if (name.isBlank()) {
            name = parsed.displayName();
        }

        // The raw trimmed source string is stored rather than the parsed template.
        TrimConfig.ShieldPresetConfig preset = new TrimConfig.ShieldPresetConfig(name, source);
        shield().premades.add(preset);
        // Sorting can move the new preset, so its index is looked up afterwards instead of using
        // the last index.
        ShieldConstants.sortPremades(shield().premades);

        // indexOf finds this instance by equals, which is not shown, so an equal earlier entry
        // would be returned first.
        selectedPremade = shield().premades.indexOf(preset);
        shield().selectedPremade = selectedPremade;
        applySelectedPremade(false);
        ensureSelectedVisible();

        // The status wording depends only on whether the source starts with an http or https
        // scheme.
        if (source.startsWith("http://") || source.startsWith("https://")) {
            setStatus(Component.translatable("screen.clientsidecosmetics.shield.status.link_added"), 0xFFAEDBC4);
        } else {
            setStatus(Component.translatable("screen.clientsidecosmetics.shield.status.import_ok"), 0xFFAEDBC4);
        }

        // The inputs are cleared only after a successful add, so a failed import keeps the user's
        // text for correction.
        nameInput.setValue("");
        sourceInput.setValue("");
        refreshTexts();
    }

    /**
     * Parses the selected preset and copies its template into the shield config; an out-of-range
     * selection does nothing, and a parse failure only sets an error status.
     */
    private void applySelectedPremade(boolean announceSelection) {
        if (selectedPremade < 0 || selectedPremade >= shield().premades.size()) {
            return;
        }

        TrimConfig.ShieldPresetConfig preset = shield().premades.get(selectedPremade);
        ShieldConstants.ShieldTemplate parsed = ShieldConstants.parsePreset(preset);
        if (parsed == null) {
            setStatus(Component.translatable("screen.clientsidecosmetics.shield.status.import_failed"), 0xFFE6A6A0);
            return;
        }

        ShieldConstants.applyTemplate(shield(), parsed);
        // The config selection is stored only after the template applied successfully.
        shield().selectedPremade = selectedPremade;
        if (announceSelection) {
            setStatus(Component.translatable("screen.clientsidecosmetics.shield.status.premade_selected", Component.literal(preset.name)), 0xFFB5C7D7);
        }
    }

    /**
     * Toggles the favourite flag, re-sorts and then finds the same preset again so the selection
     * follows it to its new position.
     */
    private void toggleFavorite() {
        if (selectedPremade < 0 || selectedPremade >= shield().premades.size()) {
            return;
        }

        TrimConfig.ShieldPresetConfig preset = shield().premades.get(selectedPremade);
        preset.favorite = !preset.favorite;
        ShieldConstants.sortPremades(shield().premades);
        // The preset is found again by name and source, so with duplicates the first matching
        // entry gets selected.
        selectedPremade = findPresetIndexByNameAndSource(preset.name, preset.source);
        shield().selectedPremade = selectedPremade;
        ensureSelectedVisible();
        setStatus(Component.translatable("screen.clientsidecosmetics.shield.status.favorite"), 0xFFAEDBC4);
        refreshTexts();
    }

    /**
     * Removes the selected preset and selects the entry that moved into its slot, or the new last
     * entry; an emptied list clears the selection in both places.
     */
    private void deleteSelected() {
        if (selectedPremade < 0 || selectedPremade >= shield().premades.size()) {
            return;
        }

        shield().premades.remove(selectedPremade);
        if (shield().premades.isEmpty()) {
            selectedPremade = -1;
            shield().selectedPremade = -1;
        } else {
            // For example, deleting index 4 of 5 leaves 4 entries, so the selection becomes min(4,
            // 3) = 3.
            selectedPremade = Math.min(selectedPremade, shield().premades.size() - 1);
            shield().selectedPremade = selectedPremade;
            applySelectedPremade(false);
            ensureSelectedVisible();
        }
        setStatus(Component.translatable("screen.clientsidecosmetics.shield.status.deleted"), 0xFFE4BEA4);
        refreshTexts();
    }

    /**
     * Linear search over the presets for the first one whose name and source both match exactly.
     */
    private int findPresetIndexByNameAndSource(String name, String source) {
        for (int i = 0; i < shield().premades.size(); i++) {
            TrimConfig.ShieldPresetConfig candidate = shield().premades.get(i);
            if (candidate.name.equals(name) && candidate.source.equals(source)) {
                return i;
            }
        }
        // When nothing matches, it falls back to the first row, or -1 if the list is empty.
        return shield().premades.isEmpty() ? -1 : 0;
    }

    /**
     * Must run after any change to the enabled flag or the selection, because labels and active
     * states are not recomputed each frame.
     */
    private void refreshTexts() {
        enableButton.setMessage(Component.translatable("screen.clientsidecosmetics.shield.toggle",
                shield().enabled
                        ? Component.translatable("action.clientsidecosmetics.on")
                        : Component.translatable("action.clientsidecosmetics.off")));

        // Favourite and delete are only usable while the selection is a valid index.
        favoriteButton.active = selectedPremade >= 0 && selectedPremade < shield().premades.size();
        deleteButton.active = favoriteButton.active;
    }

    /**
     * The preset list is hit-tested before the base widget handling, so clicks on rows never reach
     * other widgets.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubleClick) {
        // A row click may change the selection, so the button states are refreshed.
        if (trySelectPreset(click.x(), click.y())) {
            refreshTexts();
            return true;
        }
        return super.mouseClicked(click, doubleClick);
    }

    /**
     * Scrolls the preset list by one row while the pointer is over the list or the left panel;
     * otherwise the event goes to the base handler.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        Rect list = listRect();
        // The list lies inside the left panel, so the second test alone already covers the first.
        if (!isPointInside(mouseX, mouseY, list.x, list.y, list.w, list.h)
                && !isPointInside(mouseX, mouseY, leftPanelRect().x, leftPanelRect().y, leftPanelRect().w, leftPanelRect().h)) {
            return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
        }

        // Any upward or downward wheel movement scrolls by exactly one row, regardless of the wheel
        // amount; a sideways one doesn't scroll.
        // Scrolling is accepted anywhere over the left panel, not only over the list itself.
        int step = verticalAmount > 0 ? -1 : verticalAmount < 0 ? 1 : 0;
        int visibleRows = Math.max(1, (list.h - PRESET_INNER_PADDING * 2) / ROW_HEIGHT);
        int maxScroll = Math.max(0, shield().premades.size() - visibleRows);
        // Clamping keeps the scroll within range even when the list is shorter than the visible
        // rows.
        listScroll = clamp(listScroll + step, 0, maxScroll);
        return true;
    }

    /**
     * Repeats the row geometry of drawPresetList so the clickable areas match the drawn rows; a
     * hit selects, applies and announces the preset.
     */
    private boolean trySelectPreset(double mouseX, double mouseY) {
        Rect list = listRect();
        List<TrimConfig.ShieldPresetConfig> premades = shield().premades;
        if (premades.isEmpty()) {
            return false;
        }

        int visibleRows = Math.max(1, (list.h - PRESET_INNER_PADDING * 2) / ROW_HEIGHT);
        int start = clamp(listScroll, 0, Math.max(0, premades.size() - visibleRows));
        int end = Math.min(premades.size(), start + visibleRows);

        for (int i = start; i < end; i++) {
            int local = i - start;
            int y = list.y + PRESET_INNER_PADDING + local * ROW_HEIGHT;
            if (isPointInside(mouseX, mouseY, list.x + PRESET_INNER_PADDING, y,
                    list.w - PRESET_INNER_PADDING * 2, 20)) {
                selectedPremade = i;
                shield().selectedPremade = i;
                applySelectedPremade(true);
                ensureSelectedVisible();
                return true;
            }
        }
        return false;
    }

    /**
     * Adjusts listScroll as little as possible so the selected row is inside the visible window.
     */
    private void ensureSelectedVisible() {
        if (selectedPremade < 0) {
            listScroll = 0;
            return;
        }

        Rect list = listRect();
        int visibleRows = Math.max(1, (list.h - PRESET_INNER_PADDING * 2) / ROW_HEIGHT);
        int maxScroll = Math.max(0, shield().premades.size() - visibleRows);
        // A selection above the window becomes the top row.
        if (selectedPremade < listScroll) {
            listScroll = selectedPremade;
        }
        // A selection below the window becomes the bottom row. For example, with 7 rows and
        // selection 9 the scroll becomes 3.
        if (selectedPremade >= listScroll + visibleRows) {
            listScroll = selectedPremade - visibleRows + 1;
        }
        // The final clamp also fixes scroll values left too large after deletions.
        listScroll = clamp(listScroll, 0, maxScroll);
    }

    /**
     * Left panel from x 16 to 24 pixels short of the screen centre, spanning the height minus 52.
     */
    private Rect leftPanelRect() {
        return new Rect(LEFT_PADDING, TOP_BAR, width / 2 - GAP, height - BOTTOM_MARGIN);
    }

    private Rect rightPanelRect() {
        // Mirrors the left panel on the other side of the centre gap, ending 16 pixels from the
        // right edge.
        return new Rect(width / 2 + GAP, TOP_BAR, width - (width / 2 + GAP) - LEFT_PADDING, height - BOTTOM_MARGIN);
    }

    /**
     * Action buttons sit 52 pixels above the bottom of the screen.
     */
    private int actionButtonsY() {
        return height - 52;
    }

    /**
     * The list starts 146 pixels below the left panel's top, beneath the inputs and help text, and
     * is at least 20 pixels high even on short screens.
     */
    private Rect listRect() {
        Rect left = leftPanelRect();
        int y = left.y + 146;
        int bottom = left.y + left.h - 4;
        int h = Math.max(20, bottom - y);
        return new Rect(left.x + 2, y, left.w - 4, h);
    }

    /**
     * The preview fills the right panel from 34 pixels below TOP_BAR down to 8 pixels above the
     * action buttons, and is at least 40 pixels high.
     */
    private Rect previewRect() {
        Rect right = rightPanelRect();
        int y = TOP_BAR + 34;
        int bottom = actionButtonsY() - 8;
        int h = Math.max(40, bottom - y);
        return new Rect(right.x + 2, y, right.w - 4, h);
    }

    /**
     * Always reads through the config singleton, so a replaced instance is picked up on the next
     * call.
     */
    private TrimConfig.ShieldConfig shield() {
        return TrimConfig.getInstance().shield;
    }

    private void setStatus(Component status, int color) {
        this.statusText = status;
        this.statusColor = color;
    }

    private void drawStyledButtons(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        drawStyledButton(graphics, enableButton, mouseX, mouseY);
        drawStyledButton(graphics, addButton, mouseX, mouseY);
        drawStyledButton(graphics, favoriteButton, mouseX, mouseY);
        drawStyledButton(graphics, deleteButton, mouseX, mouseY);
        drawStyledButton(graphics, saveButton, mouseX, mouseY);
        drawStyledButton(graphics, resetButton, mouseX, mouseY);
        drawStyledButton(graphics, doneButton, mouseX, mouseY);
        drawStyledButton(graphics, galleryButton, mouseX, mouseY);
    }

    /**
     * Paints a button as a rounded box, with inactive, hovered and normal colours and a centred
     * label; hidden or null buttons are skipped.
     */
    private void drawStyledButton(GuiGraphicsExtractor graphics, Button button, int mouseX, int mouseY) {
        if (button == null || !button.visible) {
            return;
        }

        int x = button.getX();
        int y = button.getY();
        int w = button.getWidth();
        int h = button.getHeight();
        boolean hovered = isPointInside(mouseX, mouseY, x, y, w, h);

        // The inactive colours take priority over the hover colours.
        int fill = !button.active ? 0xAA242A34 : (hovered ? 0xCC33404D : 0xCC2A3440);
        int border = !button.active ? 0xFF3B4652 : (hovered ? 0xFF9AB6CC : 0xFF6D7F90);
        drawRoundedBox(graphics, x, y, w, h, fill, border);

        int textColor = button.active ? 0xFFE9E3D2 : 0xFF9CA5AE;
        graphics.centeredText(this.font, button.getMessage(), x + w / 2, y + (h - 8) / 2, textColor);
    }

    /**
     * Draws a shaded box with a thin border and the label cut into the top edge over a dark
     * backing strip.
     */
    private void drawSection(GuiGraphicsExtractor graphics, int x, int y, int w, int h, Component label) {
        if (w <= 0 || h <= 0) {
            return;
        }

        graphics.fill(x + 2, y + 2, x + w - 2, y + h - 2, 0x55090C10);

        int border = 0xFF3A4550;
        int x2 = x + w - 1;
        int y2 = y + h - 1;
        graphics.fill(x + 2, y, x2 - 1, y + 1, border);
        graphics.fill(x + 2, y2, x2 - 1, y2 + 1, border);
        graphics.fill(x, y + 2, x + 1, y2 - 1, border);
        graphics.fill(x2, y + 2, x2 + 1, y2 - 1, border);

        // Keeps the border's RGB and replaces its alpha, so the corner pixels are a translucent
        // shade of the border.
        int corner = (border & 0x00FFFFFF) | 0x88000000;
        graphics.fill(x + 1, y + 1, x + 2, y + 2, corner);
        graphics.fill(x2 - 1, y + 1, x2, y + 2, corner);
        graphics.fill(x + 1, y2 - 1, x + 2, y2, corner);
        graphics.fill(x2 - 1, y2 - 1, x2, y2, corner);

        // The backing strip is 6 pixels wider than the label text, so the border line does not
        // cross the letters.
        int lw = this.font.width(label) + 6;
        graphics.fill(x + 5, y - 1, x + 5 + lw, y + 8, 0xCC0D1117);
        graphics.text(this.font, label, x + 8, y - 1, 0xFFCCBB99, false);
    }

    /**
     * Fills the interior inset by 2 pixels, draws the four edges leaving the corners open, then
     * adds a semi-transparent pixel at each corner for a rounded look; sizes of zero or less draw
     * nothing.
     */
    private static void drawRoundedBox(GuiGraphicsExtractor graphics, int x, int y, int w, int h, int fill, int border) {
        if (w <= 0 || h <= 0) {
            return;
        }

        graphics.fill(x + 2, y + 2, x + w - 2, y + h - 2, fill);
        int x2 = x + w - 1;
        int y2 = y + h - 1;

        graphics.fill(x + 2, y, x2 - 1, y + 1, border);
        graphics.fill(x + 2, y2, x2 - 1, y2 + 1, border);
        graphics.fill(x, y + 2, x + 1, y2 - 1, border);
        graphics.fill(x2, y + 2, x2 + 1, y2 - 1, border);

        // Same alpha replacement as in drawSection, with slightly lower opacity.
        int c = (border & 0x00FFFFFF) | 0x77000000;
        graphics.fill(x + 1, y + 1, x + 2, y + 2, c);
        graphics.fill(x2 - 1, y + 1, x2, y + 2, c);
        graphics.fill(x + 1, y2 - 1, x + 2, y2, c);
        graphics.fill(x2 - 1, y2 - 1, x2, y2, c);
    }

    /**
     * Half-open bounds, so the right and bottom edges are outside the area.
     */
    private static boolean isPointInside(double px, double py, int x, int y, int w, int h) {
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    /**
     * If min is greater than max, min wins; callers pass max at least 0 to keep results
     * non-negative.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Saves the config before returning to the parent screen, so closing by Done or Escape keeps
     * the changes.
     */
    @Override
    public void onClose() {
        TrimConfig.save();
        if (this.minecraft != null) {
            this.minecraft.gui.setScreen(this.parent);
        }
    }

    /**
     * Returning false keeps the game running while the editor is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Keeps typed text, scroll, selection and status across a resize.
     */
    @Override
    protected void repositionElements() {
        String savedName = nameInput != null ? nameInput.getValue() : "";
        String savedSource = sourceInput != null ? sourceInput.getValue() : "";
        int savedScroll = listScroll;
        int savedPremade = selectedPremade;
        Component savedStatus = statusText;
        int savedStatusColor = statusColor;

        // The base call rebuilds the widgets through init, which creates empty edit boxes and
        // recomputes selection and scroll; the saved values are restored over those results.
        super.repositionElements();

        if (nameInput != null) {
            nameInput.setValue(savedName);
        }
        if (sourceInput != null) {
            sourceInput.setValue(savedSource);
        }
        listScroll = savedScroll;
        selectedPremade = savedPremade;
        statusText = savedStatus;
        statusColor = savedStatusColor;
    }

    /**
     * Immutable rectangle: top-left corner plus width and height in GUI pixels.
     */
    private record Rect(int x, int y, int w, int h) {
    }
}
