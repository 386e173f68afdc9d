/*
 * Builds a full-screen editor for armor trim settings held in the shared TrimConfig singleton,
 * with a rotatable player model on the left and controls on the right. Buttons created in init
 * change the config and then call refreshButtonTexts, which rewrites labels and active flags. Each
 * frame, extractRenderState paints the panels, the restyled buttons, the model and the icon grids
 * from the current config. mouseClicked hit-tests the pattern and material icons, the settings
 * popup and the model drag by hand, using the same layout getters the draw methods use, so
 * positions must change in both places together. TrimConfig.save() runs after preset actions,
 * after override mode changes and on close.
 */
package me.telmerio.screen;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import me.telmerio.config.TrimConfig;
import me.telmerio.gui.widget.GuiPlayerEntityRenderer;
import me.telmerio.util.TrimConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.registries.VanillaRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class TrimPreviewScreen
  extends Screen
{
  /**
   * Built once at class load from the vanilla registries. previewLookupProvider falls back to it
   * when there is neither a level nor a connection, so trimmed armor can still be created when no
   * world is loaded.
   */
  private static final HolderLookup.Provider FALLBACK_PREVIEW_LOOKUP = VanillaRegistries.createWorldLookup();
  
  /**
   * Side of each pattern or material icon cell in pixels; with ICON_GAP, neighbouring cells start
   * 18 px apart.
   */
  private static final int ICON_SIZE = 16;
  
  private static final int ICON_GAP = 2;
  
  /**
   * Column counts are shared by drawIconGrid, findGridValue and the gridHeight calls in the layout
   * getters, so changing one changes drawing and hit-testing together.
   */
  private static final int PATTERN_COLUMNS = 9;
  
  private static final int MATERIAL_COLUMNS = 11;
  
  /**
   * Preset buttons are 14-px squares spaced 16 px apart; with 9 columns and one row, slot n sits
   * (n-1)*16 px from the grid's left edge.
   */
  private static final int PRESET_CELL = 14;
  
  private static final int PRESET_GAP = 2;
  
  private static final int PRESET_COLUMNS = 9;
  
  private static final int PRESET_ROWS = 1;
  
  /**
   * The settings button is a square in the top-right corner. The 100x40 popup below it fits the
   * title line plus two 12-px option rows placed 14 px apart.
   */
  private static final int SETTINGS_BTN_SIZE = 18;
  
  private static final int SETTINGS_POPUP_W = 100;
  
  private static final int SETTINGS_POPUP_H = 40;
  
  /**
   * Paired by index with OVERRIDE_LABELS: the first mode is shown as ON and the second as OFF. The
   * mode string is what gets stored in trimOverrideMode.
   */
  private static final String[] OVERRIDE_MODES = new String[] { "OVERRIDE_ALL", "RESPECT_EXISTING" };
  
  private static final String[] OVERRIDE_LABELS = new String[] { "ON", "OFF" };
  
  /**
   * All colors are ARGB ints whose top byte is alpha, so values starting with 0xCC, 0xAA or 0x55
   * let what is behind them show through.
   */
  private static final int COL_BG = 0xEE0D1117;
  
  private static final int COL_PANEL_LEFT = 0xCC141C26;
  
  private static final int COL_BORDER_LEFT = 0xFF4A5C6E;
  
  private static final int COL_PANEL_RIGHT = 0xCC1E1610;
  
  private static final int COL_BORDER_RIGHT = 0xFF7A5E44;
  
  private static final int COL_SECTION_BG = 0x55090C10;
  
  private static final int COL_SECTION_BD = 0xFF3A4550;
  
  private static final int COL_LABEL = 0xFFEAD7BB;
  
  private static final int COL_SUBLABEL = 0xFFAFA48E;
  
  private static final int COL_TITLE = 0xFFF2EFD9;
  
  private static final int COL_PRESET_SEL = 0x7A3E5A76;
  
  private static final int COL_PRESET_OCC = 0x443E5266;
  
  /**
   * Left-to-right order of the four slot buttons. selectedSlotIndex indexes this list, so it must
   * stay within 0..3.
   */
  private static final List<EquipmentSlot> SLOT_ORDER = List.of(
      EquipmentSlot.HEAD, 
      EquipmentSlot.CHEST, 
      EquipmentSlot.LEGS, 
      EquipmentSlot.FEET);
  
  /**
   * Static, so the lock choice outlives this screen instance and is kept when the screen is opened
   * again while the game runs.
   */
  private static boolean previewRotationLocked = false;
  
  private final Screen parent;
  
  /**
   * Model rotation in degrees: yaw is wrapped to -180..180 by clampYaw, and pitch is limited to
   * -80..80 by clampPitch.
   */
  private float previewYaw;
  
  private float previewPitch;
  
  /**
   * Last pointer position during a right-button drag, used to turn absolute positions into
   * movement per event.
   */
  private double lastMouseX;
  
  private double lastMouseY;
  
  private boolean dragging;
  
  private Button enableButton;
  
  private Button rotationLockButton;
  
  private Button[] slotButtons;
  
  private Button armorSetButton;
  
  private Button savePresetButton;
  
  private Button loadPresetButton;
  
  private Button resetPresetButton;
  
  private Button doneButton;
  
  private Button[] presetSlotButtons;
  
  /**
   * Index into SLOT_ORDER of the armor slot whose pattern and material the trim grids edit.
   */
  private int selectedSlotIndex;
  
  /**
   * One-based preset slot, 1..9, matching the number shown on each preset button.
   */
  private int selectedPresetSlot = 1;
  
  /**
   * Whether the override popup is shown. Right-clicks on the settings button toggle it; choosing
   * an option or right-clicking elsewhere closes it.
   */
  private boolean settingsOpen;
  
  public TrimPreviewScreen(Screen parent)
  {
    super(Component.translatable("screen.clientsidecosmetics.preview"));
    this.parent = parent;
  }
  
  protected void init()
  {
    // Each init starts the model at yaw 180 and level pitch; repositionElements restores the
    // previous angles when the layout is rebuilt.
    this.previewYaw = 180.0F;this.previewPitch = 0.0F;
    
    TrimConfig initialCfg = TrimConfig.getInstance();
    // Forced on so the pattern and material getters and setters below take the per-slot branch.
    initialCfg.perSlotEnabled = true;
    // Clamped to 1..9 so a stored value outside the grid still selects an existing button; for
    // example, 0 becomes 1 and 12 becomes 9.
    this.selectedPresetSlot = Math.max(1, Math.min(PRESET_COLUMNS, initialCfg.selectedPresetSlot));
    
    int rX = getRightContentX();
    int rW = getRightContentWidth();
    
    // Each button handler changes the config and then calls refreshButtonTexts, so labels and
    // active flags match the new state.
    this.enableButton = addRenderableWidget(Button.builder(Component.literal("Enable trims"), btn -> {
      TrimConfig.getInstance().enableTrims = (!TrimConfig.getInstance().enableTrims);
      refreshButtonTexts();
    }).pos(rX + 4, 46).size(rW - 8, 16).build());
    
    this.rotationLockButton = addRenderableWidget(Button.builder(Component.empty(), btn -> {
      previewRotationLocked = !previewRotationLocked;
      refreshButtonTexts();
    }).pos(getLeftContentX() + 8, getPreviewLockButtonY()).size(getLeftContentWidth() - 16, 20).build());
    
    this.armorSetButton = addRenderableWidget(Button.builder(Component.literal("Set"), btn -> {
      TrimConfig cfg = TrimConfig.getInstance();
      // nextValue cycles through ARMOR_SETS and wraps from the last entry back to the first; an
      // unknown current value restarts at the first.
      cfg.previewArmorSet = nextValue(TrimConstants.ARMOR_SETS, cfg.previewArmorSet);
      refreshButtonTexts();
    }).pos(rX + 4, 79).size(rW - 8, 16).build());
    
    // Four buttons share the inner width rW - 8 minus three 2-px gaps. For rW = 200, each is 46
    // wide, placed at offsets 0, 48, 96 and 144 from rX + 4.
    int slotBtnW = (rW - 8 - 6) / 4;
    this.slotButtons = new Button[SLOT_ORDER.size()];
    for (int i = 0; i < SLOT_ORDER.size(); i++) {
      // Copied to an effectively final local so each lambda captures its own index rather than the
      // loop variable.
      int idx = i;
      this.slotButtons[i] = addRenderableWidget(Button.builder(Component.empty(), btn -> {
        this.selectedSlotIndex = idx;
        refreshButtonTexts();
      }).pos(rX + 4 + idx * (slotBtnW + 2), 111).size(slotBtnW, 16).build());
    }
    
    int pgX = rX + 4;
    int pgY = 145;
    this.presetSlotButtons = new Button[PRESET_COLUMNS];
    // With one row of nine columns, row is always 0 and col equals i. drawPresetGrid repeats the
    // same arithmetic to paint the selection tints over these buttons.
    for (int i = 0; i < PRESET_COLUMNS; i++) {
      int slot = i + 1;
      int col = i % PRESET_COLUMNS;
      int row = i / PRESET_COLUMNS;
      int bx = pgX + col * (PRESET_CELL + PRESET_GAP);
      int by = pgY + row * (PRESET_CELL + PRESET_GAP);
      // Clicking a number selects and applies that preset slot at once and saves. The Load button,
      // by contrast, acts on the slot that is already selected.
      this.presetSlotButtons[i] = addRenderableWidget(Button.builder(Component.literal(Integer.toString(slot)), btn -> {
        this.selectedPresetSlot = slot;
        TrimConfig cfg = TrimConfig.getInstance();
        cfg.selectPresetSlotAndApply(slot);
        TrimConfig.save();
        refreshButtonTexts();
      }).pos(bx, by).size(PRESET_CELL, PRESET_CELL).build());
    }
    // The save, load and reset row sits 6 px under the preset grid, at y 165 with the current
    // constants.
    int paY = pgY + presetGridHeight() + 6;
    // Three equal buttons fill rW - 8 minus two 2-px gaps; for rW = 200, each is 62 wide.
    int third = (rW - 12) / 3;
    this.savePresetButton = addRenderableWidget(Button.builder(Component.translatable("screen.clientsidecosmetics.preset.save"), btn -> {
      TrimConfig c = TrimConfig.getInstance();
      // Stores the current trims in the selected slot and keeps that slot selected in the config
      // before saving.
      c.saveCurrentToPresetSlot(this.selectedPresetSlot);
      c.setSelectedPresetSlot(this.selectedPresetSlot);
      TrimConfig.save();
      refreshButtonTexts();
    }).pos(rX + 4, paY).size(third, 16).build());
    this.loadPresetButton = addRenderableWidget(Button.builder(Component.translatable("screen.clientsidecosmetics.preset.load"), btn -> {
      TrimConfig c = TrimConfig.getInstance();
      c.selectPresetSlotAndApply(this.selectedPresetSlot);
      TrimConfig.save();
      refreshButtonTexts();
    }).pos(rX + 4 + third + 2, paY).size(third, 16).build());
    this.resetPresetButton = addRenderableWidget(Button.builder(Component.translatable("screen.clientsidecosmetics.preset.reset"), btn -> {
      TrimConfig c = TrimConfig.getInstance();
      // Calls resetPresetSlot and then selectPresetSlotAndApply for the same slot before saving;
      // refreshButtonTexts then disables Reset if the slot no longer holds a preset.
      c.resetPresetSlot(this.selectedPresetSlot);
      c.selectPresetSlotAndApply(this.selectedPresetSlot);
      TrimConfig.save();
      refreshButtonTexts();
    }).pos(rX + 4 + (third + 2) * 2, paY).size(third, 16).build());
    
    this.doneButton = addRenderableWidget(Button.builder(Component.translatable("gui.done"), btn -> onClose()).pos(this.width / 2 - 50, this.height - 28).size(100, 20).build());
    
    // Must run last, because it dereferences every button field assigned above.
    refreshButtonTexts();
  }
  
  public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta)
  {
    super.extractRenderState(g, mouseX, mouseY, delta);
    // Auto-rotation adds 0.45 degrees per unit of delta while the model is neither dragged nor
    // locked. clampYaw wraps the result, so 180 + 0.45 becomes -179.55 instead of growing without
    // bound.
    if (!this.dragging && !previewRotationLocked)
      this.previewYaw = clampYaw(this.previewYaw + delta * 0.45F); 
    // Paint order matters because each call draws over the previous ones. The panels come after
    // the super call, the buttons are restyled on top of the panels, and the icon, preset and
    // popup layers come last so they sit above the buttons.
    drawBackground(g);
    drawRightPanels(g);
    drawLeftLabels(g);
    drawStyledButtons(g, mouseX, mouseY);
    g.centeredText(this.font, this.title, this.width / 2, 8, COL_TITLE);
    renderPreviewEntity(g);
    drawTrimSelection(g, mouseX, mouseY);
    drawWidgetIcons(g);
    drawPresetGrid(g);
    drawSettingsButton(g, mouseX, mouseY);
    if (this.settingsOpen)
      drawSettingsPopup(g, mouseX, mouseY); 
  }
  
  private void drawBackground(GuiGraphicsExtractor g) {
    g.fillGradient(0, 0, this.width, this.height, 0xFF0D1117, 0xFF090C0F);
    
    int lX = getLeftContentX();
    int lW = getLeftContentWidth();
    // Both panels span from y 24 to 36 px above the bottom, leaving room for the Done button at
    // height - 28.
    int top = 24;
    int bot = this.height - 36;
    drawRoundedBox(g, lX, top, lW, bot - top, COL_PANEL_LEFT, COL_BORDER_LEFT);
    
    int rX = getRightContentX();
    int rW = getRightContentWidth();
    drawRoundedBox(g, rX, top, rW, bot - top, COL_PANEL_RIGHT, COL_BORDER_RIGHT);
  }
  
  private void drawRightPanels(GuiGraphicsExtractor g) {
    int rX = getRightContentX();
    int rW = getRightContentWidth();
    
    // Each section box is 31 px tall, starting at 35, 67 and 99, and encloses the button that init
    // places 11 to 12 px below its top.
    drawSection(g, rX + 2, 35, rW - 4, 31, "Settings");
    drawSection(g, rX + 2, 67, rW - 4, 31, "Armor Set");
    drawSection(g, rX + 2, 99, rW - 4, 31, "Slot");
    
    // Padding, grid, gap, action row and padding give 8 + 14 + 6 + 20 + 8 = 56, so the Presets box
    // runs from 133 to 189, just above the Trim section at 191.
    int presetBoxH = 8 + presetGridHeight() + 6 + 20 + 8;
    drawSection(g, rX + 2, 133, rW - 4, presetBoxH, "Presets");
  }
  
  private void drawLeftLabels(GuiGraphicsExtractor g) {}
  
  private void drawSection(GuiGraphicsExtractor g, int x, int y, int w, int h, String label) {
    // The fill is inset by 2 px so it stays inside the one-pixel border lines, which also stop 2
    // px short of each corner.
    g.fill(x + 2, y + 2, x + w - 2, y + h - 2, COL_SECTION_BG);
    int border = COL_SECTION_BD;
    int x2 = x + w - 1;
    int y2 = y + h - 1;
    g.fill(x + 2, y, x2 - 1, y + 1, border);
    g.fill(x + 2, y2, x2 - 1, y2 + 1, border);
    g.fill(x, y + 2, x + 1, y2 - 1, border);
    g.fill(x2, y + 2, x2 + 1, y2 - 1, border);
    // Keeps the border's RGB and replaces its alpha with 0x88 for the diagonal corner pixels; &
    // binds tighter than |, so no parentheses are needed.
    int rc = border & 0xFFFFFF | 0x88000000;
    g.fill(x + 1, y + 1, x + 2, y + 2, rc);
    g.fill(x2 - 1, y + 1, x2, y + 2, rc);
    g.fill(x + 1, y2 - 1, x + 2, y2, rc);
    g.fill(x2 - 1, y2 - 1, x2, y2, rc);
    
    int lw = this.font.width(label) + 6;
    // A dark strip behind the label covers the top border line, so the title appears to interrupt
    // it.
    g.fill(x + 5, y - 1, x + 5 + lw, y + 8, 0xCC0D1117);
    g.text(this.font, label, x + 8, y - 1, 0xFFCCBB99, false);
  }
 
  private void drawPresetGrid(GuiGraphicsExtractor g) {
    TrimConfig cfg = TrimConfig.getInstance();
    int pgX = getRightContentX() + 4;
    int pgY = 145;
    for (int i = 0; i < PRESET_COLUMNS; i++) {
      int slot = i + 1;
      int col = i % PRESET_COLUMNS;
      int row = i / PRESET_COLUMNS;
      int bx = pgX + col * (PRESET_CELL + PRESET_GAP);
      int by = pgY + row * (PRESET_CELL + PRESET_GAP);
      // Selection wins over occupancy. Cells are tinted 1 px inside the button so its border stays
      // visible, and because this runs after drawStyledButtons, the tint lies over the button
      // fill.
      boolean selected = (slot == this.selectedPresetSlot);
      boolean occupied = cfg.hasPresetSlot(slot);
      if (selected) {
        g.fill(bx + 1, by + 1, bx + PRESET_CELL - 1, by + PRESET_CELL - 1, COL_PRESET_SEL);
      } else if (occupied) {
        g.fill(bx + 1, by + 1, bx + PRESET_CELL - 1, by + PRESET_CELL - 1, COL_PRESET_OCC);
      } 
    } 
  }
  
  public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
    // Every custom hit test below reacts only to the right mouse button. Any other button, and
    // right-clicks not consumed here, go on to super.mouseClicked.
    int sX = getSettingsBtnX(), sY = getSettingsBtnY(), sS = SETTINGS_BTN_SIZE;
    // With the popup open, a right-click on an option is handled by the popup. A right-click
    // anywhere except the settings button closes the popup and is swallowed, so it does not also
    // hit an icon or start a drag. A right-click on the settings button falls through to the
    // toggle below, which closes the popup.
    if (event.button() == InputConstants.MOUSE_BUTTON_RIGHT && this.settingsOpen) {
      if (handleSettingsPopupClick(event.x(), event.y())) {
        return true;
      }
      if (!isPointInside(event.x(), event.y(), sX, sY, sS, sS)) {
        this.settingsOpen = false;
        return true;
      } 
    } 
    if (event.button() == InputConstants.MOUSE_BUTTON_RIGHT && isPointInside(event.x(), event.y(), sX, sY, sS, sS)) {
      this.settingsOpen = !this.settingsOpen;
      return true;
    } 
    // Trim icons are checked before the preview area.
    if (event.button() == InputConstants.MOUSE_BUTTON_RIGHT && trySelectTrimIcon(event.x(), event.y())) {
      return true;
    }
    // Starting a drag does not return, so the click still reaches super.mouseClicked, for example
    // for the lock button, which lies inside the preview rectangle.
    if (event.button() == InputConstants.MOUSE_BUTTON_RIGHT && isInsidePreview(event.x(), event.y())) {
      this.dragging = true;
      this.lastMouseX = event.x();
      this.lastMouseY = event.y();
    } 
    return super.mouseClicked(event, doubleClick);
  }
  
  public boolean mouseReleased(MouseButtonEvent event) {
    if (event.button() == InputConstants.MOUSE_BUTTON_RIGHT) {
      // Ends the drag so auto-rotation in extractRenderState resumes, unless the model is locked.
      this.dragging = false;
    }
    return super.mouseReleased(event);
  }
  
  public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
    if (this.dragging && event.button() == InputConstants.MOUSE_BUTTON_RIGHT) {
      // Compares the event position with the stored one instead of using deltaX and deltaY. Moving
      // 10 px right adds 14 degrees of yaw; moving 10 px down adds 10 degrees of pitch, capped at
      // 80.
      this.previewYaw = clampYaw(this.previewYaw + (float)(event.x() - this.lastMouseX) * 1.4F);
      this.previewPitch = clampPitch(this.previewPitch + (float)(event.y() - this.lastMouseY) * 1.0F);
      this.lastMouseX = event.x();
      this.lastMouseY = event.y();
      return true;
    } 
    return super.mouseDragged(event, deltaX, deltaY);
  }
  
  private void drawStyledButtons(GuiGraphicsExtractor g, int mouseX, int mouseY) {
    drawStyledButton(g, this.enableButton, mouseX, mouseY);
    
    drawStyledButton(g, this.armorSetButton, mouseX, mouseY);
    drawStyledButton(g, this.savePresetButton, mouseX, mouseY);
    drawStyledButton(g, this.loadPresetButton, mouseX, mouseY);
    drawStyledButton(g, this.resetPresetButton, mouseX, mouseY);
    drawStyledButton(g, this.rotationLockButton, mouseX, mouseY);
    drawStyledButton(g, this.doneButton, mouseX, mouseY);
    if (this.slotButtons != null) {
      for (Button b : this.slotButtons) {
        drawStyledButton(g, b, mouseX, mouseY);
      }
    }
    if (this.presetSlotButtons != null) {
      for (Button b : this.presetSlotButtons) {
        drawStyledButton(g, b, mouseX, mouseY);
      }
    } 
  }
  
  private void drawStyledButton(GuiGraphicsExtractor g, Button b, int mouseX, int mouseY) {
    if (b == null || !b.visible) {
      return;
    }
    int x = b.getX();
    int y = b.getY();
    int w = b.getWidth();
    int h = b.getHeight();
    boolean hovered = isPointInside(mouseX, mouseY, x, y, w, h);
    
    // The lock button gets its own palette, chosen by the lock state rather than by the active
    // flag.
    if (b == this.rotationLockButton) {
      int fill = previewRotationLocked ? (hovered ? 0xCC603646 : 0xCC4D2A38) : (hovered ? 0xCC2F5644 : 0xCC274538);
      int border = previewRotationLocked ? 0xFFF3C9D8 : 0xFFBDEFD0;
      int textColor = previewRotationLocked ? 0xFFFFE6EE : 0xFFE2FFEC;
      drawRoundedBox(g, x, y, w, h, fill, border);
      g.centeredText(this.font, b.getMessage(), x + w / 2, y + (h - 8) / 2, textColor);
      return;
    } 
    
    // Inactive buttons, such as the selected slot and preset buttons, get dimmer colors; this is
    // how those selections are shown.
    int fill = !b.active ? 0xAA242A34 : (hovered ? 0xCC33404D : 0xCC2A3440);
    int border = !b.active ? 0xFF3B4652 : (hovered ? 0xFF9AB6CC : 0xFF6D7F90);
    drawRoundedBox(g, x, y, w, h, fill, border);
    int textColor = b.active ? 0xFFE9E3D2 : 0xFF9CA5AE;
    // Text is left-aligned at x + 22 to clear the 16-px armor set icon that drawWidgetIcons draws
    // at x + 4. (h - 8) / 2 centers an 8-px line, giving 4 for a 16-high button.
    if (b == this.armorSetButton) {
      g.text(this.font, b.getMessage(), x + 22, y + (h - 8) / 2, textColor, false);
    } else {
      g.centeredText(this.font, b.getMessage(), x + w / 2, y + (h - 8) / 2, textColor);
    }
  }
  
  public void onClose() {
    // Saving here writes changes that are not saved on click, such as the enable toggle, the armor
    // set and trim picks.
    TrimConfig.save();
    if (this.minecraft != null) {
      this.minecraft.gui.setScreen(this.parent);
    }
  }
  
  /**
   * Returning false keeps the game running while the screen is open.
   */
  public boolean isPauseScreen() {
    return false;
  }
  
  protected void repositionElements() {
    // init resets yaw, pitch and the preset slot. Saving these and the other fields around the
    // super call, which rebuilds the widgets, keeps them across a resize.
    float savedYaw = this.previewYaw;
    float savedPitch = this.previewPitch;
    int savedSlot = this.selectedSlotIndex;
    int savedPreset = this.selectedPresetSlot;
    boolean savedDragging = this.dragging;
    boolean savedSettingsOpen = this.settingsOpen;
    super.repositionElements();
    this.previewYaw = savedYaw;
    this.previewPitch = savedPitch;
    this.selectedSlotIndex = savedSlot;
    this.selectedPresetSlot = savedPreset;
    this.dragging = savedDragging;
    this.settingsOpen = savedSettingsOpen;
  }
  
  private void refreshButtonTexts() {
    // Besides relabeling, this pushes screen state into the config on every call: perSlotEnabled
    // is forced on and the selected preset slot is written back.
    TrimConfig cfg = TrimConfig.getInstance();
    cfg.perSlotEnabled = true;
    cfg.setSelectedPresetSlot(this.selectedPresetSlot);
    int on = 0xFF91E889;
    int off = 0xFFE68E86;
    this.enableButton.setMessage(Component.translatable("screen.clientsidecosmetics.toggle.enable.state", Component.literal(cfg.enableTrims ? "ON" : "OFF").withColor(cfg.enableTrims ? on : off)));
    int lockColor = previewRotationLocked ? 0xFFF3C9D8 : 0xFFBDEFD0;
    this.rotationLockButton.setMessage(Component.literal(previewRotationLocked ? "🔒 Stationary" : "🔓 Rotating").withColor(lockColor));
    // The selected slot button is disabled so it cannot be clicked again and is drawn in the
    // inactive style.
    for (int i = 0; i < this.slotButtons.length; i++) {
      this.slotButtons[i].active = (i != this.selectedSlotIndex);
    }
    this.armorSetButton.setMessage(Component.translatable("screen.clientsidecosmetics.armor_set.state", formatLabelValue(cfg.previewArmorSet)));
    for (int i = 0; i < this.presetSlotButtons.length; i++) {
      int slot = i + 1;
      boolean sel = (slot == this.selectedPresetSlot);
      // The same rule applies to preset numbers: the selected slot is inactive and the rest stay
      // clickable.
      this.presetSlotButtons[i].active = !sel;
      this.presetSlotButtons[i].setMessage(Component.literal(Integer.toString(slot)));
    } 
    // Reset is enabled only while hasPresetSlot reports a preset for the selected slot.
    this.resetPresetButton.active = cfg.hasPresetSlot(this.selectedPresetSlot);
  }
 
  private EquipmentSlot getSelectedSlot() {
    // Throws if selectedSlotIndex leaves 0..3. It is set from slot button indexes or restored
    // unchanged.
    return SLOT_ORDER.get(this.selectedSlotIndex);
  }
  
  private String getCurrentPattern() {
    TrimConfig cfg = TrimConfig.getInstance();
    // Reads the selected slot's config when perSlotEnabled is set, and the global value otherwise.
    // The setters below follow the same rule, so reads and writes target the same field.
    return cfg.perSlotEnabled ? cfg.getSlotConfig(getSelectedSlot()).pattern : cfg.globalPattern;
  }
  
  private String getCurrentMaterial() {
    TrimConfig cfg = TrimConfig.getInstance();
    return cfg.perSlotEnabled ? cfg.getSlotConfig(getSelectedSlot()).material : cfg.globalMaterial;
  }
  
  private void setCurrentPattern(String value) {
    TrimConfig cfg = TrimConfig.getInstance();
    if (cfg.perSlotEnabled) {
      cfg.getSlotConfig(getSelectedSlot()).pattern = value;
    } else {
      cfg.globalPattern = value;
    } 
  }
  
  private void setCurrentMaterial(String value) {
    TrimConfig cfg = TrimConfig.getInstance();
    if (cfg.perSlotEnabled) {
      cfg.getSlotConfig(getSelectedSlot()).material = value;
    } else {
      cfg.globalMaterial = value;
    } 
  }

  private void renderPreviewEntity(GuiGraphicsExtractor g) {
    Minecraft mc = Minecraft.getInstance();
    
    int lX = getLeftContentX();
    int lW = getLeftContentWidth();
    int panelY = 34;
    int frameX = lX + 8;
    int frameY = panelY + 8;
    int frameW = lW - 16;
    // The frame fills the left panel above the lock button with an 8-px margin and is at least 100
    // high. For example, an 854x480 window gives frameW 387 and frameH 356 - 8 - 42 = 306, so
    // scale = max(20, 306 * 0.42) = 128.52.
    int frameH = Math.max(100, getPreviewLockButtonY() - 8 - frameY);
    float scale = Math.max(20.0F, Math.min(frameW, frameH) * 0.42F);
    
    g.fill(frameX, frameY, frameX + frameW, frameY + frameH, 0x22000000);
    g.outline(frameX, frameY, frameW, frameH, 0xFF2E4357);
    
    // With a player in the world, the real player's render state is reused. Otherwise, the offline
    // renderer draws a model using the same angles and armor stacks.
    if (mc.player != null) {
      renderPlayerBasedPreview(g, mc, frameX, frameY, frameW, frameH, scale);
    } else {
      GuiPlayerEntityRenderer.renderOfflinePlayerInRect(
          g, frameX, frameY, frameW, frameH, scale, 
          this.previewYaw, this.previewPitch, 0.0F, 
          createPreviewArmorStack(EquipmentSlot.HEAD), 
          createPreviewArmorStack(EquipmentSlot.CHEST), 
          createPreviewArmorStack(EquipmentSlot.LEGS), 
          createPreviewArmorStack(EquipmentSlot.FEET));
    } 
  }
  
  private void renderPlayerBasedPreview(GuiGraphicsExtractor g, Minecraft mc, int frameX, int frameY, int frameW, int frameH, float scale) {
    EntityRenderDispatcher dispatcher = mc.getEntityRenderDispatcher();
    EntityRenderer renderer = dispatcher.getRenderer(mc.player);
    EntityRenderState state = renderer.createRenderState(mc.player, 1.0F);
    
    // Zeroing the entity's own rotations leaves orientation to the quaternions below, so the
    // player's current facing does not affect the preview.
    if (state instanceof LivingEntityRenderState livingState) {
      livingState.bodyRot = 0.0F;
      livingState.yRot = 0.0F;
      livingState.xRot = 0.0F;
      // Dividing the box by scale and then setting scale to 1 undoes the player's size factor; for
      // example, a box height of 0.9 at scale 0.5 becomes 1.8 at scale 1.
      livingState.boundingBoxWidth /= livingState.scale;
      livingState.boundingBoxHeight /= livingState.scale;
      livingState.scale = 1.0F;
    } 
    
    // Only the avatar state carries equipment fields. The worn armor is replaced by the preview
    // stacks, so the config, not the inventory, decides what is shown.
    if (state instanceof AvatarRenderState avatarState) {
      avatarState.headEquipment = createPreviewArmorStack(EquipmentSlot.HEAD);
      avatarState.chestEquipment = createPreviewArmorStack(EquipmentSlot.CHEST);
      avatarState.legsEquipment = createPreviewArmorStack(EquipmentSlot.LEGS);
      avatarState.feetEquipment = createPreviewArmorStack(EquipmentSlot.FEET);
    } 
    
    // Full-bright light, no shadow pieces and no outline keep the model's look independent of the
    // world lighting around the player.
    state.lightCoords = GuiPlayerEntityRenderer.FULL_BRIGHT_LIGHT;
    state.shadowPieces.clear();
    state.outlineColor = 0;

    // The pivot is half the box height, so the model turns about mid-body. rotateZ(PI) flips the
    // model for GUI space before the yaw is applied.
    Vector3f bodyCenter = new Vector3f(0.0F, state.boundingBoxHeight / 2.0F, 0.0F);
    Quaternionf baseRotation = new Quaternionf().rotateZ((float) Math.PI).rotateY((float)Math.toRadians(this.previewYaw));
    Quaternionf cameraTilt = new Quaternionf().rotateX((float)Math.toRadians(-this.previewPitch));
    
    g.entity(state, scale, bodyCenter, baseRotation, cameraTilt, frameX, frameY, frameX + frameW, frameY + frameH);
  }

  private void drawTrimSelection(GuiGraphicsExtractor g, int mouseX, int mouseY) {
    int rX = getRightContentX();
    int rW = getRightContentWidth();
    int plY = getTrimPatternLabelY();
    int pgY = getTrimPatternGridY();
    int mlY = getTrimMaterialLabelY();
    int mgY = getTrimMaterialGridY();
    
    // Covers the height from the pattern label to the bottom of the material grid, plus 12. Since
    // the box starts 6 px above the label, this leaves 6 px under the material grid.
    int totalH = mgY + gridHeight(TrimConstants.MATERIALS.size(), MATERIAL_COLUMNS) - plY + 12;
    drawSection(g, rX + 2, plY - 6, rW - 4, totalH, "Trim");
    
    g.text(this.font, Component.translatable("screen.clientsidecosmetics.pattern.current", formatLabelValue(getCurrentPattern())), rX + 4, plY, COL_LABEL, false);
    drawIconGrid(g, rX + 4, rW - 8, pgY, TrimConstants.PATTERNS, getCurrentPattern(), mouseX, mouseY, true);
    
    g.text(this.font, Component.translatable("screen.clientsidecosmetics.material.current", formatLabelValue(getCurrentMaterial())), rX + 4, mlY, COL_LABEL, false);
    drawIconGrid(g, rX + 4, rW - 8, mgY, TrimConstants.MATERIALS, getCurrentMaterial(), mouseX, mouseY, false);
  }
  
  private void drawIconGrid(GuiGraphicsExtractor g, int startX, int availW, int startY, List<String> values, String selected, int mx, int my, boolean pattern) {
    int cols = pattern ? PATTERN_COLUMNS : MATERIAL_COLUMNS;
    // The grid is centered within availW: 9 columns take 9*16 + 8*2 = 160 px, so in 192 px the
    // grid starts 16 px in. A grid wider than availW starts at startX and extends past the right
    // edge.
    int gridW = cols * ICON_SIZE + (cols - 1) * ICON_GAP;
    int x0 = startX + Math.max(0, (availW - gridW) / 2);
    for (int i = 0; i < values.size(); i++) {
      String v = values.get(i);
      // Item i goes to column i % cols and row i / cols, the same mapping findGridValue uses for
      // hit-testing.
      int x = x0 + i % cols * (ICON_SIZE + ICON_GAP);
      int y = startY + i / cols * (ICON_SIZE + ICON_GAP);
      // Matched with equals on the value string, so a null selection matches nothing.
      boolean sel = v.equals(selected);
      boolean hov = isPointInside(mx, my, x, y, ICON_SIZE, ICON_SIZE);
      g.fill(x, y, x + ICON_SIZE, y + ICON_SIZE, sel ? 0xCC7C5D2F : (hov ? 0xCC43576B : 0xAA0E141C));
      g.outline(x, y, ICON_SIZE, ICON_SIZE, sel ? 0xFFF3D59D : (hov ? 0xFFB3CADC : 0xFF3A4C5C));
      ItemStack icon = pattern ? TrimConstants.getPatternIcon(v) : TrimConstants.getMaterialIcon(v);
      TrimConstants.renderItemIcon(g, icon, x, y);
    } 
  }
  
  private void drawWidgetIcons(GuiGraphicsExtractor g) {
    TrimConfig cfg = TrimConfig.getInstance();
    for (int i = 0; i < this.slotButtons.length; i++) {
      Button b = this.slotButtons[i];
      // Each slot button shows the same stack the model wears for that slot, centered in the
      // button.
      TrimConstants.renderItemIcon(g, createPreviewArmorStack(SLOT_ORDER.get(i)), b.getX() + (b.getWidth() - ICON_SIZE) / 2, b.getY() + (b.getHeight() - ICON_SIZE) / 2);
    } 
    TrimConstants.renderItemIcon(g, TrimConstants.getArmorSetIcon(cfg.previewArmorSet), this.armorSetButton.getX() + 4, this.armorSetButton.getY() + (this.armorSetButton.getHeight() - ICON_SIZE) / 2);
  }
  
  private ItemStack createPreviewArmorStack(EquipmentSlot slot) {
    TrimConfig cfg = TrimConfig.getInstance();
    // Disabled slots show plain armor of the chosen set. Enabled slots get the resolved pattern
    // and material, built against previewLookupProvider.
    if (!cfg.isSlotEnabled(slot)) {
      return TrimConstants.createPreviewArmor(cfg.previewArmorSet, slot);
    }
    return TrimConstants.createTrimmedPreviewArmor(previewLookupProvider(), cfg.previewArmorSet, slot, cfg.resolvePattern(slot), cfg.resolveMaterial(slot));
  }
  
  /**
   * Prefers the loaded level's registries, then the connection's, and only then the vanilla lookup
   * built at class load.
   */
  private HolderLookup.Provider previewLookupProvider() {
    Minecraft mc = Minecraft.getInstance();
    if (mc.level != null) {
      return mc.level.registryAccess();
    }
    if (mc.getConnection() != null) {
      return mc.getConnection().registryAccess();
    }
    return FALLBACK_PREVIEW_LOOKUP;
  }
  
  /**
   * Patterns are hit-tested before materials, with the same column counts as drawIconGrid().
   */
  private boolean trySelectTrimIcon(double mx, double my) {
    int rX = getRightContentX();
    int rW = getRightContentWidth();
    int pgY = getTrimPatternGridY();
    // Uses the same startX and availW that drawTrimSelection passes to drawIconGrid, so hit boxes
    // line up with the painted icons. A pattern hit skips the material grid.
    String pattern = findGridValue(mx, my, rX + 4, rW - 8, pgY, TrimConstants.PATTERNS, PATTERN_COLUMNS);
    if (pattern != null) {
      setCurrentPattern(pattern);
      refreshButtonTexts();
      return true;
    } 
    int mgY = getTrimMaterialGridY();
    String material = findGridValue(mx, my, rX + 4, rW - 8, mgY, TrimConstants.MATERIALS, MATERIAL_COLUMNS);
    if (material != null) {
      setCurrentMaterial(material);
      refreshButtonTexts();
      return true;
    } 
    return false;
  }
  
  /**
   * Returns the value under the point, or null when nothing is hit, including clicks in the 2-px
   * gaps between icons, which isPointInside excludes.
   */
  private String findGridValue(double mx, double my, int startX, int availW, int startY, List<String> values, int cols) {
    int gridW = cols * ICON_SIZE + (cols - 1) * ICON_GAP;
    int x0 = startX + Math.max(0, (availW - gridW) / 2);
    for (int i = 0; i < values.size(); i++) {
      int x = x0 + i % cols * (ICON_SIZE + ICON_GAP);
      int y = startY + i / cols * (ICON_SIZE + ICON_GAP);
      if (isPointInside(mx, my, x, y, ICON_SIZE, ICON_SIZE))
        return values.get(i); 
    } 
    return null;
  }
  
  private boolean isInsidePreview(double mx, double my) {
    int x = getLeftContentX(), y = 34, w = getLeftContentWidth(), h = getPreviewContentHeight();
    // Edges are inclusive here, unlike in isPointInside, and the height comes from
    // getPreviewContentHeight rather than from the drawn frame.
    return (mx >= x && mx <= (x + w) && my >= y && my <= (y + h));
  }
  
  private static boolean isPointInside(double px, double py, int x, int y, int w, int h) {
    // Half-open bounds: a point on x + w or y + h counts as outside, so two touching cells never
    // both match.
    return (px >= x && px < (x + w) && py >= y && py < (y + h));
  }
  
  private void drawSettingsButton(GuiGraphicsExtractor g, int mouseX, int mouseY) {
    int x = getSettingsBtnX();
    int y = getSettingsBtnY();
    int s = SETTINGS_BTN_SIZE;
    boolean hovered = isPointInside(mouseX, mouseY, x, y, s, s);
    boolean open = this.settingsOpen;
    
    // The open state takes precedence over hover when choosing colors.
    int fill = open ? 0xCC4A8F6E : (hovered ? 0xCC33404D : 0xCC2A3440);
    int border = open ? 0xFF7FE89C : (hovered ? 0xFF9AB6CC : 0xFF6D7F90);
    drawRoundedBox(g, x, y, s, s, fill, border);
    
    TrimConstants.renderItemIcon(g, TrimConstants.safeStack(Items.COMMAND_BLOCK), x + 1, y + 1);
    
    if (hovered) {
      int lw = this.font.width("Settings");
      // The hover label is right-aligned 4 px to the left of the button, because the button sits
      // at the screen's right edge.
      g.text(this.font, Component.literal("Settings"), x - lw - 4, y + (s - 8) / 2, 0xFFE9E3D2, false);
    } 
  }
  
  private void drawSettingsPopup(GuiGraphicsExtractor g, int mouseX, int mouseY) {
    TrimConfig cfg = TrimConfig.getInstance();
    int px = getSettingsPopupX();
    int py = getSettingsPopupY();
    int pw = SETTINGS_POPUP_W;
    int ph = SETTINGS_POPUP_H;
    drawRoundedBox(g, px, py, pw, ph, 0xDD141C26, COL_BORDER_LEFT);
    g.text(this.font, Component.literal("Override"), px + 4, py + 4, COL_TITLE, false);
    int btnY = py + 14;
    // Option rows are 12 high at py + 14 and py + 28; the last ends at py + 40, the popup's
    // bottom.
    for (int i = 0; i < OVERRIDE_MODES.length; i++) {
      int bx = px + 4, by = btnY + i * 14, bw = pw - 8, bh = 12;
      boolean selected = OVERRIDE_MODES[i].equals(cfg.trimOverrideMode);
      boolean hovered = isPointInside(mouseX, mouseY, bx, by, bw, bh);
      int fill = selected ? 0xCC7C5D2F : (hovered ? 0xCC43576B : 0xAA0E141C);
      int border = selected ? 0xFFF3D59D : (hovered ? 0xFFB3CADC : 0xFF3A4C5C);
      g.fill(bx, by, bx + bw, by + bh, fill);
      g.outline(bx, by, bw, bh, border);
      g.centeredText(this.font, Component.literal(OVERRIDE_LABELS[i]), bx + bw / 2, by + (bh - 8) / 2, selected ? 0xFFF3D59D : 0xFF9CA5AE);
    } 
  }
  
  private boolean handleSettingsPopupClick(double mx, double my) {
    TrimConfig cfg = TrimConfig.getInstance();
    int px = getSettingsPopupX(), py = getSettingsPopupY();
    int btnY = py + 14;
    for (int i = 0; i < OVERRIDE_MODES.length; i++) {
      int bx = px + 4, by = btnY + i * 14;
      // 92 and 12 repeat pw - 8 and bh from drawSettingsPopup, so they must change together with
      // the popup size.
      if (isPointInside(mx, my, bx, by, 92, 12)) {
        // Choosing an option stores it, saves and closes the popup in one click.
        cfg.trimOverrideMode = OVERRIDE_MODES[i];
        TrimConfig.save();
        this.settingsOpen = false;
        return true;
      } 
    } 
    return false;
  }
  
  /**
   * The left panel runs from x 16 to width/2 - 8 and the right panel from width/2 + 24 to width -
   * 16. The right-hand y positions are fixed pixel offsets, while the preview height follows the
   * window height.
   */
  private int getSettingsBtnX() { return this.width - SETTINGS_BTN_SIZE - 6; }
  private int getSettingsBtnY() { return 4; }
  private int getSettingsPopupX() { return this.width - SETTINGS_POPUP_W - 4; }
  private int getSettingsPopupY() { return 24; }
  private int getLeftContentX() { return 16; }
  private int getLeftContentWidth() { return this.width / 2 - 24; }
  /**
   * The preview area ends at height - 96, and the lock button's top is 28 px above that, at height
   * - 124.
   */
  private int getPreviewContentHeight() { return this.height - 130; }
  private int getPreviewLockButtonY() { return 34 + getPreviewContentHeight() - 28; }
  private int getRightContentX() { return this.width / 2 + 24; }
  private int getRightContentWidth() { return this.width - getRightContentX() - 16; }
  private int presetGridHeight() { return PRESET_ROWS * PRESET_CELL; }
  /**
   * Trim selection starts 36 px below the preset grid, at 195 with one row. Label, grid and next
   * label are stacked 10 px apart, so the material label depends on the pattern row count: 18
   * patterns give 34 px and put it at 251.
   */
  private int getTrimSelectionStartY() { return 145 + presetGridHeight() + 36; }
  private int getTrimPatternLabelY() { return getTrimSelectionStartY() + 2; }
  private int getTrimPatternGridY() { return getTrimPatternLabelY() + 10; }
  private int getTrimMaterialLabelY() { return getTrimPatternGridY() + gridHeight(TrimConstants.PATTERNS.size(), PATTERN_COLUMNS) + 10; }
  private int getTrimMaterialGridY() { return getTrimMaterialLabelY() + 10; }
  
  private static int gridHeight(int count, int cols) {
    // Ceiling division: 11 items in 9 columns give 2 rows and 2*16 + 2 = 34 px, while 0 items give
    // 0.
    int rows = (count + cols - 1) / cols;
    return rows * ICON_SIZE + Math.max(0, rows - 1) * ICON_GAP;
  }
  
  /**
   * Same shape as drawSection's box, but with corner pixels at alpha 0x77 and no label.
   */
  private static void drawRoundedBox(GuiGraphicsExtractor g, int x, int y, int w, int h, int fill, int border) {
    g.fill(x + 2, y + 2, x + w - 2, y + h - 2, fill);
    int x2 = x + w - 1, y2 = y + h - 1;
    g.fill(x + 2, y, x2 - 1, y + 1, border);
    g.fill(x + 2, y2, x2 - 1, y2 + 1, border);
    g.fill(x, y + 2, x + 1, y2 - 1, border);
    g.fill(x2, y + 2, x2 + 1, y2 - 1, border);
    int c = border & 0xFFFFFF | 0x77000000;
    g.fill(x + 1, y + 1, x + 2, y + 2, c);
    g.fill(x2 - 1, y + 1, x2, y + 2, c);
    g.fill(x + 1, y2 - 1, x + 2, y2, c);
    g.fill(x2 - 1, y2 - 1, x2, y2, c);
  }
  /**
   * Wraps into -180..180 by whole turns, so 200 becomes -160; the loops also handle values several
   * turns away.
   */
  private static float clampYaw(float value) { while (value > 180.0F) value -= 360.0F; while (value < -180.0F) value += 360.0F; return value; }
  /**
   * Pitch is capped rather than wrapped, and since 80 is below 90 the model cannot be turned
   * upside down.
   */
  private static float clampPitch(float value) { return Math.max(-80.0F, Math.min(80.0F, value)); }
  /**
   * Returns the entry after cur and wraps to the first after the last; if cur is absent, indexOf
   * gives -1 and the first entry is returned.
   */
  private static String nextValue(List<String> list, String cur) { int i = list.indexOf(cur); return list.get((i < 0 ? 0 : (i + 1) % list.size())); }
  /**
   * Turns ids into labels: '-' and '_' become spaces, empty pieces are dropped and each word is
   * capitalized, so 'coast__armor' gives 'Coast Armor'. Null or blank input gives '-'.
   */
  private static String formatLabelValue(String value) {
    if (value == null || value.isBlank())
      return "-"; 
    String[] parts = value.replace('-', ' ').replace('_', ' ').split(" ");
    StringBuilder sb = new StringBuilder();
    for (String p : parts) {
      if (!p.isEmpty()) {
        if (!sb.isEmpty()) sb.append(' '); 
        sb.append(Character.toUpperCase(p.charAt(0)));
        if (p.length() > 1) sb.append(p.substring(1)); 
      } 
    } 
    return sb.toString();
  }
  /**
   * Maps each armor slot to a one-letter label, and any other slot to '?'.
   */
  private static Component slotShortName(EquipmentSlot slot) { return switch (slot) { case HEAD -> Component.literal("H"); case CHEST -> Component.literal("C"); case LEGS -> Component.literal("L"); case FEET -> Component.literal("B"); default -> Component.literal("?"); }; }
}
