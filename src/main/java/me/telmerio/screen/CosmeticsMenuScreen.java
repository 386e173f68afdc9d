/*
 * Builds the top cosmetics menu: three side-by-side cards for trims, shield and capes, each with a
 * button that opens the matching editor screen, plus a Done button that returns to the screen this
 * one was opened from. init places the buttons and extractRenderState draws the cards behind them,
 * and both compute the same card layout from the screen size, so the two copies of those numbers
 * must change together. Each sub-screen receives this menu as its parent. The menu does not pause
 * the game.
 */
package me.telmerio.screen;

import me.telmerio.cape.CapeRegistry;
import me.telmerio.util.TrimConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class CosmeticsMenuScreen extends Screen {
    /**
     * Screen shown again by onClose and by the Done button.
     */
    private final Screen parent;
    private Button trimsButton;
    private Button shieldButton;
    private Button capesButton;
    private Button doneButton;

    public CosmeticsMenuScreen(Screen parent) {
        super(Component.translatable("screen.clientsidecosmetics.menu.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Called on every init, so it runs each time the widgets are built and before any cape
        // screen can be opened from here.
        CapeRegistry.init();
        int cardWidth = 170;
        int cardHeight = 96;
        int gap = 18;
        // Three 170-wide cards with two 18 px gaps make 546 px. On an 854x480 screen startX is
        // (854 - 546) / 2 = 154 and startY is max(42, 240 - 48 - 16) = 176, and the 42 floor stops
        // the cards rising above y 42 on short screens.
        int totalWidth = cardWidth * 3 + gap * 2;
        int startX = (this.width - totalWidth) / 2;
        int startY = Math.max(42, this.height / 2 - cardHeight / 2 - 16);

        // Each card button is inset 18 px on both sides, making it 170 - 36 = 134 wide. It sits 58
        // px below the card top, under the title and description drawn in extractRenderState.
        this.trimsButton = this.addRenderableWidget(Button.builder(Component.translatable("screen.clientsidecosmetics.menu.trims"), button -> this.openTrimScreen())
                .pos(startX + 18, startY + 58)
                .size(cardWidth - 36, 20)
                .build());

        this.shieldButton = this.addRenderableWidget(Button.builder(Component.translatable("screen.clientsidecosmetics.menu.shield"), button -> this.openShieldScreen())
                .pos(startX + cardWidth + gap + 18, startY + 58)
                .size(cardWidth - 36, 20)
                .build());

        this.capesButton = this.addRenderableWidget(Button.builder(Component.translatable("screen.clientsidecosmetics.menu.capes"), button -> this.openCapeScreen())
                .pos(startX + cardWidth * 2 + gap * 2 + 18, startY + 58)
                .size(cardWidth - 36, 20)
                .build());

        this.doneButton = this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> this.onClose())
                .pos(this.width / 2 - 50, this.height - 28)
                .size(100, 20)
                .build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        // The gradient is painted after the superclass pass and covers the whole screen, which is
        // why the four buttons are extracted again at the end of this method.
        graphics.fillGradient(0, 0, this.width, this.height, 0xFF0C1117, 0xFF111A22);
        graphics.centeredText(this.font, this.title, this.width / 2, 18, 0xFFF3E7CF);
        graphics.centeredText(this.font, Component.translatable("screen.clientsidecosmetics.menu.subtitle"), this.width / 2, 34, 0xFFB8C2CC);

        // A null player means no world is loaded, so a warning line is shown under the subtitle.
        if (Minecraft.getInstance().player == null) {
            Component warn = Component.translatable("screen.clientsidecosmetics.menu.no_world_warn");
            graphics.centeredText(this.font, warn, this.width / 2, 50, 0xFFE06050);
        }

        // Must match the values in init, or the cards drift away from their buttons.
        int cardWidth = 170;
        int cardHeight = 96;
        int gap = 18;
        int totalWidth = cardWidth * 3 + gap * 2;
        int startX = (this.width - totalWidth) / 2;
        int startY = Math.max(42, this.height / 2 - cardHeight / 2 - 16);

        this.drawCard(graphics, startX, startY, cardWidth, cardHeight,
                Component.translatable("screen.clientsidecosmetics.menu.trims"),
                Component.translatable("screen.clientsidecosmetics.menu.trims.desc"),
                TrimConstants.safeStack(Items.COAST_ARMOR_TRIM_SMITHING_TEMPLATE),
                0xCC172330,
                0xFF5D87A1);

        this.drawCard(graphics, startX + cardWidth + gap, startY, cardWidth, cardHeight,
                Component.translatable("screen.clientsidecosmetics.menu.shield"),
                Component.translatable("screen.clientsidecosmetics.menu.shield.desc"),
                TrimConstants.safeStack(Items.SHIELD),
                0xCC251C18,
                0xFFBC8A61);

        this.drawCard(graphics, startX + cardWidth * 2 + gap * 2, startY, cardWidth, cardHeight,
                Component.translatable("screen.clientsidecosmetics.menu.capes"),
                Component.translatable("screen.clientsidecosmetics.menu.capes.desc"),
                TrimConstants.safeStack(Items.ELYTRA),
                0xCC2A1638,
                0xFF9A5AD6);

        // Drawn here so the buttons appear over the gradient and the card backgrounds.
        this.trimsButton.extractRenderState(graphics, mouseX, mouseY, delta);
        this.shieldButton.extractRenderState(graphics, mouseX, mouseY, delta);
        this.capesButton.extractRenderState(graphics, mouseX, mouseY, delta);
        this.doneButton.extractRenderState(graphics, mouseX, mouseY, delta);
    }

    private void drawCard(GuiGraphicsExtractor graphics, int x, int y, int width, int height,
                          Component title, Component description, ItemStack icon, int fill, int border) {
        graphics.fill(x, y, x + width, y + height, fill);
        graphics.outline(x, y, width, height, border);
        // The icon box takes the border's RGB with alpha 0x66, so 0xFF5D87A1 becomes 0x665D87A1.
        graphics.fill(x + 10, y + 10, x + 40, y + 40, (border & 0x00FFFFFF) | 0x66000000);
        // Any RuntimeException from checking or rendering the icon is caught and replaced by a
        // letter glyph, so the title and description below are still drawn.
        try {
            if (!icon.isEmpty()) {
                // The 16 px item sits at offset 17 inside the 30 px box spanning x+10 to x+40,
                // which centres it.
                TrimConstants.renderItemIcon(graphics, icon, x + 17, y + 17);
            } else {
                this.drawCardGlyph(graphics, x, y, title);
            }
        } catch (RuntimeException ignored) {
            this.drawCardGlyph(graphics, x, y, title);
        }
        graphics.text(this.font, title, x + 46, y + 16, 0xFFF6ECD6, false);
        graphics.textWithWordWrap(this.font, description, x + 46, y + 30, width - 54, 0xFFCAD2DB);
    }

    private void drawCardGlyph(GuiGraphicsExtractor graphics, int x, int y, Component title) {
        String glyph = cardGlyph(title);
        int glyphWidth = this.font.width(glyph);
        // Centres the glyph on x + 25, the middle of the icon box.
        graphics.text(this.font, glyph, x + 25 - glyphWidth / 2, y + 21, 0xFFF6ECD6, false);
    }

    /**
     * Matches on the translated title text, lower-cased with the default locale, so in a language
     * whose titles lack "cape" or "shield" every card shows "T".
     */
    private static String cardGlyph(Component title) {
        String lower = title.getString().toLowerCase();
        if (lower.contains("cape")) return "C";
        if (lower.contains("shield")) return "S";
        return "T";
    }

    @Override
    public void onClose() {
        // Guards the case where the screen was never attached to the client.
        if (this.minecraft != null) {
            this.minecraft.gui.setScreen(this.parent);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a singleplayer world running while the menu is open.
        return false;
    }

    @Override
    protected void repositionElements() {
        super.repositionElements();
    }

    /**
     * Each opener passes this menu as the new screen's parent.
     */
    private void openTrimScreen() {
        if (this.minecraft != null) {
            this.minecraft.gui.setScreen(new TrimPreviewScreen(this));
        }
    }

    private void openShieldScreen() {
        if (this.minecraft != null) {
            this.minecraft.gui.setScreen(new ShieldEditorScreen(this));
        }
    }

    private void openCapeScreen() {
        if (this.minecraft != null) {
            this.minecraft.gui.setScreen(new CapeSelectionScreen(this));
        }
    }
}
