/*
 * A Minecraft client screen for picking a cape from a searchable, scrollable list on the left,
 * with a player preview and controls on the right. The chosen cape is stored through CapeManager,
 * separately for the cape and elytra preview modes. All layout comes from the Rect helpers, which
 * recompute positions from the current width and height on every call, so drawing, hit testing and
 * scrolling always agree. selectedIndex and listScroll are view state derived from
 * filteredCapes(). After any change to the query, mode or selection, syncSelectedIndex runs first
 * and then ensureSelectedVisible, because the second reads the index the first sets. The
 * rotation-lock flag is static, so it outlives a single instance of the screen.
 */
package me.telmerio.screen;

import java.util.List;
import java.util.Locale;

import me.telmerio.cape.CapeEntry;
import me.telmerio.cape.CapeManager;
import me.telmerio.cape.CapeRegistry;
import me.telmerio.gui.widget.PlayerPreviewWidget;
import me.telmerio.gui.widget.RenderModeToggle;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class CapeSelectionScreen extends Screen
{
    /**
     * Rows sit 18 pixels apart but are drawn and clickable only 14 pixels high, so the 4-pixel gap
     * between rows responds to no click.
     */
    private static final int CAPE_ROW_STEP = 18;
    private static final int CAPE_ROW_HEIGHT = 14;
    /**
     * Static, so a new screen instance starts with the lock state last chosen; init hands it to
     * each new preview widget.
     */
    private static boolean previewRotationLocked = false;

    /**
     * Screen shown again by onClose.
     */
    private final Screen parent;
    /**
     * Index of the first visible row in the filtered list, not in the full registry.
     */
    private int listScroll = 0;
    /**
     * Index into the filtered list of the active mode's selected cape, or -1 when there is no
     * selection or the search filters it out.
     */
    private int selectedIndex = -1;
    private Button clearButton;
    private Button resetViewButton;
    private Button lockRotationButton;
    private Button sharedToggleButton;
    private Button doneButton;
    private EditBox searchBox;
    private PlayerPreviewWidget previewWidget;
    private RenderModeToggle renderModeToggle;

    public CapeSelectionScreen(Screen parent)
    {
        super(Component.translatable("screen.clientsidecosmetics.cape.title"));
        this.parent = parent;
    }

    @Override
    protected void init()
    {
        // The registry is set up before filteredCapes() is first called further down in init.
        CapeRegistry.init();
        Rect right = rightPanelRect();
        Rect preview = previewRect();
        int actionGap = 6;
        // Two buttons share one row, with 8 pixels of padding at each side and a 6-pixel gap. With
        // right.w = 200 each is (200-16-6)/2 = 89 wide, and the second ends at right.x+192, which
        // is 8 from the panel's right edge.
        int actionWidth = (right.w - 16 - actionGap) / 2;

        // If init runs again on an instance that already has a search box, the typed query is
        // carried over into the new box.
        String searchValue = this.searchBox != null ? this.searchBox.getValue() : "";
        this.searchBox = this.addRenderableWidget(new EditBox(this.font, this.searchRect().x + 8, this.searchRect().y + 8, this.searchRect().w - 16, 18, Component.translatable("screen.clientsidecosmetics.cape.search")));
        this.searchBox.setMaxLength(64);
        this.searchBox.setHint(Component.translatable("screen.clientsidecosmetics.cape.search_hint"));
        this.searchBox.setValue(searchValue);
        // The responder is attached after setValue, so restoring the old text does not run
        // onSearchChanged and its scroll reset.
        this.searchBox.setResponder(this::onSearchChanged);

        PlayerPreviewWidget.RenderMode savedMode = CapeManager.getCapeRenderMode();
        // The toggle only has cape and elytra buttons, so a stored BOTH mode is changed to CAPE
        // and written back before it is used.
        if (savedMode == PlayerPreviewWidget.RenderMode.BOTH)
        {
            savedMode = PlayerPreviewWidget.RenderMode.CAPE;
            CapeManager.setCapeRenderMode(savedMode);
        }

        this.previewWidget = new PlayerPreviewWidget(preview.x + 8, preview.y + 10, preview.w - 16, preview.h - 20, savedMode);
        this.previewWidget.setRotationLocked(previewRotationLocked);

        // Each mode has its own selected id, so switching modes recomputes the selection index and
        // scroll for the new mode.
        this.renderModeToggle = new RenderModeToggle(right.x + 8, this.renderModeY(), right.w - 16, savedMode, mode ->
        {
            this.previewWidget.setRenderMode(mode);
            CapeManager.setCapeRenderMode(mode);
            this.syncSelectedIndex(this.filteredCapes());
            this.ensureSelectedVisible(this.filteredCapes());
        });
        this.addRenderableWidget(this.renderModeToggle.capeButton());
        this.addRenderableWidget(this.renderModeToggle.elytraButton());

        // Clears only the selection of the mode currently shown; the other mode keeps its cape.
        this.clearButton = this.addRenderableWidget(Button.builder(Component.translatable("screen.clientsidecosmetics.cape.none.short"), button ->
        {
            CapeManager.clearCapeForPreviewMode(this.activePreviewMode());
            this.syncSelectedIndex(this.filteredCapes());
            this.ensureSelectedVisible(this.filteredCapes());
        }).pos(right.x + 8, this.actionButtonsY()).size(actionWidth, 18).build());

        this.resetViewButton = this.addRenderableWidget(Button.builder(Component.translatable("screen.clientsidecosmetics.cape.reset_view"), button ->
            this.previewWidget.resetRotation()
        ).pos(right.x + 8 + actionWidth + actionGap, this.actionButtonsY()).size(actionWidth, 18).build());

        // Starts with an empty label; refreshLockRotationButton fills it in once init reaches its
        // end.
        this.lockRotationButton = this.addRenderableWidget(Button.builder(Component.empty(), button ->
        {
            previewRotationLocked = !previewRotationLocked;
            this.previewWidget.setRotationLocked(previewRotationLocked);
            this.refreshLockRotationButton();
        }).pos(right.x + 8, this.rotationLockY()).size(right.w - 16, 18).build());

        // Flips whether the elytra uses its own cape, then resyncs the list in case the id
        // reported for the active mode changes with the flag.
        this.sharedToggleButton = this.addRenderableWidget(Button.builder(Component.empty(), button ->
        {
            CapeManager.setElytraCapeSeparate(!CapeManager.isElytraCapeSeparate());
            this.refreshSharedToggleButton();
            this.syncSelectedIndex(this.filteredCapes());
            this.ensureSelectedVisible(this.filteredCapes());
        }).pos(right.x + 8, this.sharedToggleY()).size(right.w - 16, 18).build());

        this.doneButton = this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> this.onClose()).pos(right.x + 8, this.doneButtonY()).size(right.w - 16, 18).build());

        // These run last because the refresh methods return early while their button is still
        // null, and activePreviewMode needs the toggle to exist.
        this.refreshLockRotationButton();
        this.refreshSharedToggleButton();
        this.syncSelectedIndex(this.filteredCapes());
        this.ensureSelectedVisible(this.filteredCapes());
    }

    /**
     * The label follows the current separate/shared flag and is rebuilt on every toggle.
     */
    private void refreshSharedToggleButton()
    {
        if (this.sharedToggleButton == null) return;
        boolean separate = CapeManager.isElytraCapeSeparate();
        String label = separate ? "Separate" : "Shared";
        this.sharedToggleButton.setMessage(Component.literal(label).withColor(0xFFD0B5F0));
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float delta)
    {
        // Drawing order matters, because later fills cover earlier ones. The search box and
        // preview are drawn after the panels and sections so those fills don't hide them, and the
        // custom button look is painted after both.
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        this.drawBackground(graphics);
        this.drawSections(graphics);
        this.drawCapeList(graphics, mouseX, mouseY);
        this.searchBox.extractRenderState(graphics, mouseX, mouseY, delta);
        this.previewWidget.extractRenderState(graphics, mouseX, mouseY, delta);
        this.drawStyledButtons(graphics, mouseX, mouseY);
        graphics.centeredText(this.font, this.title, this.width / 2, 12, 0xFFF4E9FF);
        graphics.centeredText(this.font, Component.translatable("screen.clientsidecosmetics.cape.subtitle"), this.width / 2, 24, 0xFFCDC0E8);

        // The summary always shows the stored choice for both modes, whichever mode is active.
        String capeId = CapeManager.getSelectedCapeIdForMode(PlayerPreviewWidget.RenderMode.CAPE);
        String elytraId = CapeManager.getSelectedCapeIdForMode(PlayerPreviewWidget.RenderMode.ELYTRA);
        CapeEntry capeEntry = CapeRegistry.getById(capeId);
        CapeEntry elytraEntry = CapeRegistry.getById(elytraId);
        String capeLabel = capeEntry == null ? "-" : capeEntry.displayName().getString();
        String elytraLabel = elytraEntry == null ? "-" : elytraEntry.displayName().getString();

        int labelColor = 0xFFDCCEFF;
        int labelX = this.rightPanelRect().x + 8;
        int labelW = this.rightPanelRect().w - 16;
        // In shared mode only the cape choice is shown, since the elytra has no separate choice to
        // report.
        if (CapeManager.isElytraCapeSeparate())
        {
            String combined = "Cape: " + capeLabel + " Elytra: " + elytraLabel;
            graphics.text(this.font, this.trimToWidth(combined, labelW), labelX, this.currentCapeLabelY(), labelColor, false);
        }
        else
        {
            String combined = "Cape: " + capeLabel;
            graphics.text(this.font, this.trimToWidth(combined, labelW), labelX, this.currentCapeLabelY(), labelColor, false);
        }
    }

    private void drawBackground(final GuiGraphicsExtractor graphics)
    {
        graphics.fillGradient(0, 0, this.width, this.height, 0xFF0F0D18, 0xFF1A1222);
        Rect left = this.leftPanelRect();
        Rect right = this.rightPanelRect();
        drawRoundedBox(graphics, left.x, left.y, left.w, left.h, 0xCC1D1730, 0xFF68579B);
        drawRoundedBox(graphics, right.x, right.y, right.w, right.h, 0xCC221530, 0xFF8B5FC2);
    }

    private void drawSections(final GuiGraphicsExtractor graphics)
    {
        Rect search = this.searchRect();
        Rect list = this.listRect();
        Rect preview = this.previewRect();
        drawSection(graphics, search.x, search.y, search.w, search.h, Component.translatable("screen.clientsidecosmetics.cape.search"));
        drawSection(graphics, list.x, list.y, list.w, list.h, Component.translatable("screen.clientsidecosmetics.cape.list"));
        drawSection(graphics, preview.x, preview.y, preview.w, preview.h, Component.translatable("screen.clientsidecosmetics.cape.preview"));
    }

    private void drawCapeList(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY)
    {
        Rect list = this.listRect();
        List<CapeEntry> capes = this.filteredCapes();

        // The message tells "no match for the query" apart from "registry is empty" by whether the
        // search text is non-blank.
        if (capes.isEmpty())
        {
            Component emptyMessage = this.searchBox != null && !this.searchBox.getValue().isBlank()
                    ? Component.translatable("screen.clientsidecosmetics.cape.search.empty")
                    : Component.translatable("screen.clientsidecosmetics.cape.empty");
            graphics.centeredText(this.font, emptyMessage, list.x + list.w / 2, list.y + 18, 0xFFBDAED8);
            return;
        }

        // Rows that fit after 8 pixels of padding top and bottom, at least 1. For list.h = 200
        // this is 184/18 = 10 rows.
        int visibleRows = Math.max(1, (list.h - 16) / CAPE_ROW_STEP);
        // listScroll can be stale after the list shrinks, so it is clamped here and the last page
        // stays full. Example: with 12 capes and 10 rows the start is at most 2.
        int start = clamp(this.listScroll, 0, Math.max(0, capes.size() - visibleRows));
        int end = Math.min(capes.size(), start + visibleRows);

        String selectedId = this.selectedCapeIdForMode(this.activePreviewMode());
        String selectedCapeId = this.selectedCapeIdForMode(PlayerPreviewWidget.RenderMode.CAPE);
        String selectedElytraId = this.selectedCapeIdForMode(PlayerPreviewWidget.RenderMode.ELYTRA);

        for (int i = start; i < end; i++)
        {
            int local = i - start;
            int y = list.y + 8 + local * CAPE_ROW_STEP;
            // Highlighting follows the active mode's selection, while the tags below mark both
            // modes.
            boolean selected = selectedId != null && selectedId.equals(capes.get(i).id());
            boolean hovered = isPointInside(mouseX, mouseY, list.x + 8, y, list.w - 16, CAPE_ROW_HEIGHT);
            int fill = selected ? 0xCC6E4AA8 : (hovered ? 0xAA4B3A70 : 0xAA352D47);
            int border = selected ? 0xFFE3C3FF : (hovered ? 0xFFC7AFE8 : 0xFF6E5A90);
            drawRoundedBox(graphics, list.x + 8, y, list.w - 16, CAPE_ROW_HEIGHT, fill, border);

            if (selected)
            {
                graphics.fill(list.x + 10, y + 2, list.x + 12, y + CAPE_ROW_HEIGHT - 2, 0xFFFFE8A8);
            }

            // Ids are compared against both modes so a row can carry [C], [E] or both tags when
            // the elytra cape is separate.
            boolean marksCape = selectedCapeId != null && selectedCapeId.equals(capes.get(i).id());
            boolean marksElytra = selectedElytraId != null && selectedElytraId.equals(capes.get(i).id());
            String modeIndicator = indicatorForEntry(marksCape, marksElytra, CapeManager.isElytraCapeSeparate());
            String label = selected
                    ? "> " + modeIndicator + capes.get(i).displayName().getString()
                    : modeIndicator + capes.get(i).displayName().getString();
            // The text begins at list.x+14, and the row ends at list.x+list.w-8, so 28 pixels of
            // width are taken off for the label.
            graphics.text(this.font, this.trimToWidth(label, list.w - 28), list.x + 14, y + 3, 0xFFF3E8FF, false);
        }

        // The scrollbar only appears when some rows don't fit.
        int maxScroll = Math.max(0, capes.size() - visibleRows);
        if (maxScroll > 0)
        {
            int trackX = list.x + list.w - 8;
            int trackY = list.y + 8;
            int trackH = list.h - 16;
            graphics.fill(trackX, trackY, trackX + 3, trackY + trackH, 0x66413156);
            // The thumb length is proportional to the visible share of the list, but at least 16
            // pixels. Example: 10 of 25 rows on a 184-pixel track gives 73; travel is 111, so at
            // start = maxScroll = 15 the thumb sits 111 below trackY.
            int thumbH = Math.max(16, (int) ((float) visibleRows / (float) capes.size() * trackH));
            int thumbTravel = trackH - thumbH;
            int thumbY = trackY + (int) ((float) start / (float) maxScroll * thumbTravel);
            graphics.fill(trackX, thumbY, trackX + 3, thumbY + thumbH, 0xFFD0B5F0);
        }
    }

    @Override
    public boolean mouseClicked(final MouseButtonEvent event, boolean doubleClick)
    {
        // The preview handles a click first so that dragging to rotate starts there. List rows
        // come next, then the superclass, which reaches the buttons.
        if (this.previewWidget.mouseClicked(event, doubleClick))
        {
            return true;
        }

        if (trySelectCape(event.x(), event.y()))
        {
            return true;
        }

        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseReleased(final MouseButtonEvent event)
    {
        if (this.previewWidget.mouseReleased(event))
        {
            return true;
        }

        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(final MouseButtonEvent event, final double deltaX, final double deltaY)
    {
        if (this.previewWidget.mouseDragged(event, deltaX, deltaY))
        {
            return true;
        }

        return super.mouseDragged(event, deltaX, deltaY);
    }

    @Override
    public boolean mouseScrolled(final double mouseX, final double mouseY, final double horizontalAmount, final double verticalAmount)
    {
        Rect list = this.listRect();
        if (isPointInside(mouseX, mouseY, list.x, list.y, list.w, list.h))
        {
            // One row per wheel notch whatever the amount; positive means scrolling up, toward the
            // top of the list, and zero, a sideways swipe, doesn't scroll.
            int step = verticalAmount > 0.0D ? -1 : verticalAmount < 0.0D ? 1 : 0;
            // Same row count and scroll bound as drawCapeList, so a scroll can never move past the
            // last page it would draw.
            int visibleRows = Math.max(1, (list.h - 16) / CAPE_ROW_STEP);
            int maxScroll = Math.max(0, this.filteredCapes().size() - visibleRows);
            this.listScroll = clamp(this.listScroll + step, 0, maxScroll);
            return true;
        }

        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * Repeats drawCapeList's row geometry exactly; if one changes without the other, clicks land
     * on the wrong row. It returns false when the click misses every visible row, including the
     * gaps between rows.
     */
    private boolean trySelectCape(final double mouseX, final double mouseY)
    {
        Rect list = this.listRect();
        List<CapeEntry> capes = this.filteredCapes();
        if (capes.isEmpty())
        {
            return false;
        }

        int visibleRows = Math.max(1, (list.h - 16) / CAPE_ROW_STEP);
        int start = clamp(this.listScroll, 0, Math.max(0, capes.size() - visibleRows));
        int end = Math.min(capes.size(), start + visibleRows);

        for (int i = start; i < end; i++)
        {
            int local = i - start;
            int y = list.y + 8 + local * CAPE_ROW_STEP;
            if (isPointInside(mouseX, mouseY, list.x + 8, y, list.w - 16, CAPE_ROW_HEIGHT))
            {
                // The index is set directly because the clicked row comes from this same filtered
                // list.
                this.selectedIndex = i;
                // Stored for the active mode only.
                CapeManager.setCapeForPreviewMode(this.activePreviewMode(), capes.get(i).id());
                this.ensureSelectedVisible(capes);
                return true;
            }
        }

        return false;
    }

    /**
     * Scrolls as little as needed to bring the selected row into view. Example: with selectedIndex
     * 12, 10 visible rows and listScroll 0, the scroll becomes 12-10+1 = 3, showing rows 3 to 12.
     * With no selection it goes back to the top.
     */
    private void ensureSelectedVisible(final List<CapeEntry> capes)
    {
        if (this.selectedIndex < 0)
        {
            this.listScroll = 0;
            return;
        }

        Rect list = this.listRect();
        int visibleRows = Math.max(1, (list.h - 16) / CAPE_ROW_STEP);
        int maxScroll = Math.max(0, capes.size() - visibleRows);
        if (this.selectedIndex < this.listScroll)
        {
            this.listScroll = this.selectedIndex;
        }

        if (this.selectedIndex >= this.listScroll + visibleRows)
        {
            this.listScroll = this.selectedIndex - visibleRows + 1;
        }

        // The final clamp keeps the scroll valid even when the index is past the end of a shorter
        // list.
        this.listScroll = clamp(this.listScroll, 0, maxScroll);
    }

    /**
     * Every button is repainted in this screen's style over whatever was drawn before it.
     */
    private void drawStyledButtons(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY)
    {
        this.drawStyledButton(graphics, this.renderModeToggle.capeButton(), mouseX, mouseY);
        this.drawStyledButton(graphics, this.renderModeToggle.elytraButton(), mouseX, mouseY);
        this.drawStyledButton(graphics, this.clearButton, mouseX, mouseY);
        this.drawStyledButton(graphics, this.resetViewButton, mouseX, mouseY);
        this.drawStyledButton(graphics, this.lockRotationButton, mouseX, mouseY);
        this.drawStyledButton(graphics, this.sharedToggleButton, mouseX, mouseY);
        this.drawStyledButton(graphics, this.doneButton, mouseX, mouseY);
    }

    private void refreshLockRotationButton()
    {
        if (this.lockRotationButton == null)
        {
            return;
        }

        // The colour matches the border used for this button in drawStyledButton, so the label and
        // the frame change together.
        int lockColor = previewRotationLocked ? 0xFFF3C9D8 : 0xFFBDEFD0;
        this.lockRotationButton.setMessage(Component.literal(previewRotationLocked ? "\uD83D\uDD12 Stationary" : "\uD83D\uDD13 Rotating").withColor(lockColor));
    }

    private void drawStyledButton(final GuiGraphicsExtractor graphics, final Button button, final int mouseX, final int mouseY)
    {
        if (button == null || !button.visible)
        {
            return;
        }

        int x = button.getX();
        int y = button.getY();
        int w = button.getWidth();
        int h = button.getHeight();
        boolean hovered = isPointInside(mouseX, mouseY, x, y, w, h);
        // A mode button that is not active is treated as the current mode and drawn highlighted.
        boolean isModeButton = button == this.renderModeToggle.capeButton() || button == this.renderModeToggle.elytraButton();
        boolean activeMode = isModeButton && !button.active;

        // The lock and shared buttons have their own palettes and return early, before the generic
        // mode/active styling.
        if (button == this.lockRotationButton)
        {
            int fill = previewRotationLocked
                    ? (hovered ? 0xCC603646 : 0xCC4D2A38)
                    : (hovered ? 0xCC2F5644 : 0xCC274538);
            int border = previewRotationLocked ? 0xFFF3C9D8 : 0xFFBDEFD0;
            int textColor = previewRotationLocked ? 0xFFFFE6EE : 0xFFE2FFEC;
            drawRoundedBox(graphics, x, y, w, h, fill, border);
            // (h - 8) / 2 centres 8-pixel-high text vertically; for h = 18 the text starts at y +
            // 5.
            graphics.centeredText(this.font, button.getMessage(), x + w / 2, y + (h - 8) / 2, textColor);
            return;
        }

        if (button == this.sharedToggleButton)
        {
            int fill = hovered ? 0xCC58407E : 0xCC3F315B;
            int border = hovered ? 0xFFDDBDFF : 0xFF9C83C8;
            int textColor = 0xFFE8D9FF;
            drawRoundedBox(graphics, x, y, w, h, fill, border);
            graphics.centeredText(this.font, button.getMessage(), x + w / 2, y + (h - 8) / 2, textColor);
            return;
        }

        int fill;
        int border;
        int textColor;

        if (isModeButton)
        {
            fill = activeMode ? 0xCC7E57B5 : (hovered ? 0xCC58407E : 0xCC3F315B);
            border = activeMode ? 0xFFFFDDA3 : (hovered ? 0xFFDDBDFF : 0xFF9C83C8);
            textColor = activeMode ? 0xFFFFF2D5 : 0xFFE8D9FF;
        }
        else
        {
            // Other buttons are drawn dimmed when inactive, and only show hover colours while
            // active.
            fill = button.active ? (hovered ? 0xCC5B4382 : 0xCC49356A) : 0xAA302740;
            border = button.active ? (hovered ? 0xFFE0C5FF : 0xFFAD8DE1) : 0xFF5D5074;
            textColor = button.active ? 0xFFF3E8FF : 0xFFA899C1;
        }

        drawRoundedBox(graphics, x, y, w, h, fill, border);
        graphics.centeredText(this.font, button.getMessage(), x + w / 2, y + (h - 8) / 2, textColor);
    }

    private Rect leftPanelRect()
    {
        // The panels split the width around the centre with a 48-pixel gap. For width 480, the
        // left panel covers x 16 to 232 and the right panel covers x 264 to 464, both spanning y
        // 34 to height-18.
        return new Rect(16, 34, this.width / 2 - 24, this.height - 52);
    }

    private Rect rightPanelRect()
    {
        return new Rect(this.width / 2 + 24, 34, this.width - (this.width / 2 + 24) - 16, this.height - 52);
    }

    private Rect searchRect()
    {
        Rect left = this.leftPanelRect();
        // The search section is at a fixed y of 68, whatever the height.
        return new Rect(left.x + 2, 68, left.w - 4, 30);
    }

    private Rect listRect()
    {
        Rect left = this.leftPanelRect();
        Rect search = this.searchRect();
        // The list fills from 6 pixels under the search section to 8 pixels above the left panel's
        // bottom. For height 270 that is y 104 with h 140.
        int y = search.y + search.h + 6;
        int bottom = left.y + left.h - 8;
        return new Rect(left.x + 2, y, left.w - 4, bottom - y);
    }

    private Rect previewRect()
    {
        Rect right = this.rightPanelRect();
        int y = 44;
        int bottom = this.currentCapeLabelY() - 8;
        // The preview runs from y 44 to 8 pixels above the current-cape label, but it is never
        // shorter than 110. When the window is short, that minimum wins over the label position:
        // for height 270 the bottom would be 106, yet h stays 110.
        int h = Math.max(110, bottom - y);
        return new Rect(right.x + 2, y, right.w - 4, h);
    }

    private int doneButtonY()
    {
        Rect right = this.rightPanelRect();
        // The right-panel controls stack upward from this button in 24-pixel steps: done, action
        // row, rotation lock, render mode, shared toggle, then the label 16 higher. For height 270
        // these are at y 226, 202, 178, 154, 130 and 114.
        return right.y + right.h - 26;
    }

    private int actionButtonsY()
    {
        return this.doneButtonY() - 24;
    }

    private int renderModeY()
    {
        return this.rotationLockY() - 24;
    }

    private int rotationLockY()
    {
        return this.actionButtonsY() - 24;
    }

    private int sharedToggleY()
    {
        return this.renderModeY() - 24;
    }

    private int currentCapeLabelY()
    {
        return this.sharedToggleY() - 16;
    }

    private void onSearchChanged(final String value)
    {
        if (this.searchBox != null)
        {
            // A blank box shows the hint as suggestion text; typing anything removes it.
            this.searchBox.setSuggestion(value.isBlank() ? Component.translatable("screen.clientsidecosmetics.cape.search_hint").getString() : "");
        }

        // A new query starts at the top. The sync calls after it may then scroll to the selected
        // cape if it is still in the filtered results.
        this.listScroll = 0;
        List<CapeEntry> capes = this.filteredCapes();
        this.syncSelectedIndex(capes);
        this.ensureSelectedVisible(capes);
    }

    /**
     * Case-insensitive substring match of the trimmed query on either the display name or the id.
     * Locale.ROOT keeps the lowercasing the same in every system locale. It filters the registry
     * again on every call, which happens several times per frame.
     */
    private List<CapeEntry> filteredCapes()
    {
        if (this.searchBox == null)
        {
            return CapeRegistry.getAll();
        }

        String query = this.searchBox.getValue().trim().toLowerCase(Locale.ROOT);
        if (query.isEmpty())
        {
            return CapeRegistry.getAll();
        }

        return CapeRegistry.getAll().stream().filter(cape ->
                cape.displayName().getString().toLowerCase(Locale.ROOT).contains(query)
                        || cape.id().toLowerCase(Locale.ROOT).contains(query)).toList();
    }

    /**
     * Finds the first entry whose id equals the active mode's selection, leaving -1 when the id is
     * null, empty or filtered out.
     */
    private void syncSelectedIndex(final List<CapeEntry> capes)
    {
        String selected = this.selectedCapeIdForMode(this.activePreviewMode());
        this.selectedIndex = -1;

        if (selected == null || selected.isEmpty())
        {
            return;
        }

        for (int i = 0; i < capes.size(); i++)
        {
            if (selected.equals(capes.get(i).id()))
            {
                this.selectedIndex = i;
                return;
            }
        }
    }

    /**
     * Text that already fits is returned unchanged. Otherwise room is kept for "..." and the width
     * is floored at 0, so a very narrow area yields just the ellipsis.
     */
    private String trimToWidth(final String text, final int maxWidth)
    {
        if (this.font.width(text) <= maxWidth)
        {
            return text;
        }

        String ellipsis = "...";
        return this.font.plainSubstrByWidth(text, Math.max(0, maxWidth - this.font.width(ellipsis))) + ellipsis;
    }

    private void drawSection(final GuiGraphicsExtractor graphics, final int x, final int y, final int w, final int h, final Component label)
    {
        // Drawn like drawRoundedBox, but with a fixed faint fill, a fixed border and a label tab
        // over the top edge.
        graphics.fill(x + 2, y + 2, x + w - 2, y + h - 2, 0x55110719);
        final int border = 0xFF5F4C86;
        int x2 = x + w - 1;
        int y2 = y + h - 1;
        graphics.fill(x + 2, y, x2 - 1, y + 1, border);
        graphics.fill(x + 2, y2, x2 - 1, y2 + 1, border);
        graphics.fill(x, y + 2, x + 1, y2 - 1, border);
        graphics.fill(x2, y + 2, x2 + 1, y2 - 1, border);
        // Keeps the border's RGB and swaps in alpha 0x88, so 0xFF5F4C86 becomes 0x885F4C86 for the
        // softened corner pixels.
        int corner = border & 0x00FFFFFF | 0x88000000;
        graphics.fill(x + 1, y + 1, x + 2, y + 2, corner);
        graphics.fill(x2 - 1, y + 1, x2, y + 2, corner);
        graphics.fill(x + 1, y2 - 1, x + 2, y2, corner);
        graphics.fill(x2 - 1, y2 - 1, x2, y2, corner);
        int lw = this.font.width(label) + 6;
        // A dark strip behind the label hides the top border line under the text.
        graphics.fill(x + 5, y - 1, x + 5 + lw, y + 8, 0xCC11081D);
        graphics.text(this.font, label, x + 8, y - 1, 0xFFE2D0FF, false);
    }

    private static void drawRoundedBox(final GuiGraphicsExtractor graphics, final int x, final int y, final int w, final int h, final int fill, final int border)
    {
        // The fill is inset by 2 pixels. Each 1-pixel edge stops 2 pixels short of the corners,
        // and a single half-transparent pixel is placed diagonally in each corner to suggest
        // rounding.
        graphics.fill(x + 2, y + 2, x + w - 2, y + h - 2, fill);
        int x2 = x + w - 1;
        int y2 = y + h - 1;
        graphics.fill(x + 2, y, x2 - 1, y + 1, border);
        graphics.fill(x + 2, y2, x2 - 1, y2 + 1, border);
        graphics.fill(x, y + 2, x + 1, y2 - 1, border);
        graphics.fill(x2, y + 2, x2 + 1, y2 - 1, border);
        // Border colour with its alpha replaced by 0x77.
        int c = border & 0x00FFFFFF | 0x77000000;
        graphics.fill(x + 1, y + 1, x + 2, y + 2, c);
        graphics.fill(x2 - 1, y + 1, x2, y + 2, c);
        graphics.fill(x + 1, y2 - 1, x + 2, y2, c);
        graphics.fill(x2 - 1, y2 - 1, x2, y2, c);
    }

    private static boolean isPointInside(final double px, final double py, final int x, final int y, final int w, final int h)
    {
        // Half-open bounds: the right and bottom edges are outside, so rows 18 apart and 14 high
        // never both claim one pixel.
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    private static int clamp(final int value, final int min, final int max)
    {
        // If min exceeds max the result is min; the callers here always pass max ≥ 0 and min 0.
        return Math.max(min, Math.min(max, value));
    }

    private PlayerPreviewWidget.RenderMode activePreviewMode()
    {
        // Falls back to CAPE while the toggle hasn't been built yet, such as early in init.
        return this.renderModeToggle == null ? PlayerPreviewWidget.RenderMode.CAPE : this.renderModeToggle.getMode();
    }

    private static String selectedCapeIdForMode(final PlayerPreviewWidget.RenderMode mode)
    {
        return CapeManager.getSelectedCapeIdForMode(mode);
    }

    private static String indicatorForEntry(final boolean marksCape, final boolean marksElytra, final boolean separateMode)
    {
        // In shared mode no tags are shown, because both modes use the same cape.
        if (!separateMode)
        {
            return "";
        }

        if (marksCape && marksElytra)
        {
            return "[C][E] ";
        }
        if (marksCape)
        {
            return "[C] ";
        }
        if (marksElytra)
        {
            return "[E] ";
        }
        return "";
    }

    @Override
    public void onClose()
    {
        // Goes back to the stored parent screen, which may be null; if the client reference is
        // missing, nothing happens.
        if (this.minecraft != null)
        {
            this.minecraft.gui.setScreen(this.parent);
        }
    }

    @Override
    public boolean isPauseScreen()
    {
        // The game keeps running while this screen is open.
        return false;
    }

    @Override
    protected void repositionElements()
    {
        // The view state is captured before the superclass call and written back after it, so the
        // query, scroll, selection index and lock state survive it.
        String savedSearch = this.searchBox != null ? this.searchBox.getValue() : "";
        int savedScroll = this.listScroll;
        int savedIndex = this.selectedIndex;
        boolean savedLocked = previewRotationLocked;
        PlayerPreviewWidget.RenderMode savedMode = this.renderModeToggle != null
                ? this.renderModeToggle.getMode()
                : PlayerPreviewWidget.RenderMode.CAPE;

        super.repositionElements();

        if (this.searchBox != null)
        {
            // The scroll is restored only after the search text, because setting the text can run
            // onSearchChanged, which resets listScroll to 0.
            this.searchBox.setValue(savedSearch);
        }
        this.listScroll = savedScroll;
        this.selectedIndex = savedIndex;
        previewRotationLocked = savedLocked;
        if (this.previewWidget != null)
        {
            this.previewWidget.setRotationLocked(savedLocked);
        }
    }

    /**
     * Plain screen-space rectangle, with x and y at the top-left corner and w and h as its size in
     * pixels.
     */
    private record Rect(int x, int y, int w, int h)
    {
    }
}
