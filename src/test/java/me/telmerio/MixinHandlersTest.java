/*
 * Calls the mixin handler methods by name on instances built in plain Java, with the client joined
 * to a world and the local player wearing an untrimmed diamond helmet and chestplate. The armour
 * layer, item model and first-person handlers hand back a trimmed or shield-decorated copy of the
 * player's own stacks and leave other stacks as they are, which the tests tell apart with
 * assertSame. The first-person handler publishes its replacement in CscRenderContext for one model
 * update, and the using-item handler reads it back. The last test drives the reentry guard on a
 * registry holder's components.
 */
package me.telmerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.telmerio.config.TrimConfig;
import me.telmerio.gui.widget.GuiPlayerEntityRenderer;
import me.telmerio.mixin.client.HolderReferenceMixin;
import me.telmerio.mixin.client.HumanoidArmorLayerMixin;
import me.telmerio.mixin.client.IsUsingItemMixin;
import me.telmerio.mixin.client.ItemInHandRendererMixin;
import me.telmerio.mixin.client.ItemModelResolverMixin;
import me.telmerio.util.CscRenderContext;
import me.telmerio.util.TrimConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Job 12: the mixin handlers, called directly since nothing weaves them outside the game. */
class MixinHandlersTest {
    private LocalPlayer player;
    private TrimConfig cfg;

    @BeforeEach
    void joinWearingDiamondArmour() {
        Minecraft mc = TestClient.start();
        mc.join();
        player = mc.player;
        cfg = TrimConfig.getInstance();
        for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST)) {
            // createPreviewArmor gives plain diamond pieces, so any trim seen later comes from the
            // handlers.
            player.setItemSlot(slot, TrimConstants.createPreviewArmor("diamond", slot));
        }
    }

    @Test
    void armourLayerTrimsOnlyTheLocalPlayersArmourAndRespectsExistingTrims() {
        // The handler takes the stack twice, with the slot, an int and the render state after it;
        // here only the state's id decides whose armour this is.
        HumanoidArmorLayerMixin<?, ?, ?> layer = new HumanoidArmorLayerMixin<>() { };
        ItemStack helmet = player.getItemBySlot(EquipmentSlot.HEAD);
        AvatarRenderState own = new AvatarRenderState();
        own.id = player.getId();
        AvatarRenderState other = new AvatarRenderState();
        // One more than the player's id, so this state belongs to another entity.
        other.id = player.getId() + 1;

        ItemStack drawn = TestClient.call(layer, "csc$injectCosmeticTrim", helmet, null, null, helmet, EquipmentSlot.HEAD, 0, own);
        // With the config as started the trim is coast pattern with copper material, and it goes
        // on a copy.
        assertEquals("coast/copper", drawn.get(DataComponents.TRIM).toString());
        assertFalse(helmet.has(DataComponents.TRIM), "the worn stack itself is untouched");
        // For another entity's state the very same stack comes back, untrimmed.
        assertSame(helmet, TestClient.call(layer, "csc$injectCosmeticTrim", helmet, null, null, helmet, EquipmentSlot.HEAD, 0, other));

        ItemStack trimmed = TrimConstants.createTrimmedPreviewArmor(player.level().registryAccess(), "diamond",
                EquipmentSlot.HEAD, "bolt", "iron");
        // A stack already carrying bolt/iron keeps it under RESPECT_EXISTING and gets the
        // configured trim instead under OVERRIDE_ALL.
        cfg.trimOverrideMode = "RESPECT_EXISTING";
        assertSame(trimmed, TestClient.call(layer, "csc$injectCosmeticTrim", trimmed, null, null, trimmed, EquipmentSlot.HEAD, 0, own));
        cfg.trimOverrideMode = "OVERRIDE_ALL";
        drawn = TestClient.call(layer, "csc$injectCosmeticTrim", trimmed, null, null, trimmed, EquipmentSlot.HEAD, 0, own);
        assertEquals("coast/copper", drawn.get(DataComponents.TRIM).toString());
        // A namespaced pattern id works as well as a bare name.
        cfg.globalPattern = "minecraft:bolt";
        drawn = TestClient.call(layer, "csc$injectCosmeticTrim", helmet, null, null, helmet, EquipmentSlot.HEAD, 0, own);
        assertEquals("bolt/copper", drawn.get(DataComponents.TRIM).toString());

        // With trims off, even the local player's helmet comes back unchanged.
        cfg.enableTrims = false;
        assertSame(helmet, TestClient.call(layer, "csc$injectCosmeticTrim", helmet, null, null, helmet, EquipmentSlot.HEAD, 0, own));
    }

    @Test
    void itemModelsOfThePlayersOwnStacksGetTheTrimAndTheShield() {
        ItemModelResolverMixin resolver = new ItemModelResolverMixin() { };
        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        // Only the exact stack the player wears gets the trim.
        ItemStack drawn = TestClient.call(resolver, "csc$injectCosmeticTrimForUi", chest);
        assertEquals("coast/copper", drawn.get(DataComponents.TRIM).toString());
        // An equal copy is not the worn stack, so it comes back as it is: the check is on
        // identity, not contents.
        ItemStack notHeld = chest.copy();
        assertSame(notHeld, TestClient.call(resolver, "csc$injectCosmeticTrimForUi", notHeld));
        cfg.globalMaterial = "minecraft:iron";
        drawn = TestClient.call(resolver, "csc$injectCosmeticTrimForUi", chest);
        assertEquals("coast/iron", drawn.get(DataComponents.TRIM).toString());

        ItemStack shield = new ItemStack(Items.SHIELD);
        // Inventory slot 5 makes this shield one of the player's own stacks, so the blue base
        // colour is applied to a copy.
        player.getInventory().setItem(5, shield);
        cfg.shield.enabled = true;
        cfg.shield.baseColor = "blue";
        drawn = TestClient.call(resolver, "csc$injectCosmeticTrimForUi", shield);
        assertEquals(DyeColor.BLUE, drawn.get(DataComponents.BASE_COLOR));
        assertFalse(shield.has(DataComponents.BASE_COLOR), "the held stack itself is untouched");
        // A shield the player does not carry stays undecorated.
        ItemStack otherShield = new ItemStack(Items.SHIELD);
        assertSame(otherShield, TestClient.call(resolver, "csc$injectCosmeticTrimForUi", otherShield));
    }

    @Test
    void firstPersonShieldIsPublishedForOneDrawAndIsUsingItemReadsItAsInOtherViews() {
        // A red shield with a black flow layer, held in use in the off hand, so the using-item
        // property has a shield to read.
        cfg.shield.enabled = true;
        cfg.shield.baseColor = "red";
        cfg.shield.layers.add(new TrimConfig.ShieldLayerConfig("flow", "black"));
        ItemStack shield = new ItemStack(Items.SHIELD);
        player.setItemSlot(EquipmentSlot.OFFHAND, shield);
        player.startUsingItem(InteractionHand.OFF_HAND);
        IsUsingItemMixin isUsingItem = new IsUsingItemMixin();
        List<ItemStack> seenByProperty = new ArrayList<>();
        // Records, during the model update, the stack the using-item handler reports for the
        // player.
        ItemModelResolver resolver = new ItemModelResolver() {
            @Override
            public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context,
                                         Level level, ItemOwner owner, int seed) {
                super.updateForTopItem(state, stack, context, level, owner, seed);
                seenByProperty.add(TestClient.call(isUsingItem, "csc$redirectGetUseItem", player));
            }
        };
        ItemStackRenderState state = new ItemStackRenderState();

        // The first-person handler swaps in a decorated shield, publishes it for this one update
        // and passes it on to the resolver.
        TestClient.call(new ItemInHandRendererMixin(), "csc$redirectUpdateForTopItem", resolver, state, shield,
                ItemDisplayContext.FIRST_PERSON_LEFT_HAND, player.level(), player, 0);

        // The drawn stack carries the layer, the property read during the update saw that same
        // stack, and the publication is cleared once the call returns.
        assertEquals("[black flow]", state.stack.get(DataComponents.BANNER_PATTERNS).toString());
        assertSame(state.stack, seenByProperty.get(0));
        assertNull(CscRenderContext.currentReplacement.get());

        // Outside first person nothing is published: the property reads the copy the item model drew.
        ItemStack drawn = TestClient.call(new ItemModelResolverMixin() { }, "csc$injectCosmeticTrimForUi", shield);
        assertSame(drawn, TestClient.call(isUsingItem, "csc$redirectGetUseItem", player));
    }

    @Test
    void previewSkinCarriesTheSelectedCapeAndElytraTextures() {
        // With a separate elytra the offline preview carries two textures, one from each selected
        // id.
        cfg.selectedCapeId = "cobalt";
        cfg.separateElytraCape = true;
        cfg.selectedElytraCapeId = "turtle";
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(200, 200);
        // The four empty stacks leave the offline preview without armour; its drawn texts still
        // name the cape and elytra textures.
        GuiPlayerEntityRenderer.renderOfflinePlayerInRect(graphics, 0, 0, 200, 200, 40, 180, 0, 0,
                ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY);
        assertTrue(graphics.texts().contains("cape: clientsidecosmetics:textures/capes/cobalt.png"));
        assertTrue(graphics.texts().contains("elytra: clientsidecosmetics:textures/capes/turtle.png"));

        // Drawing the joined player instead shows the helmet it wears.
        GuiPlayerEntityRenderer.renderInRect(graphics, player, 0, 0, 200, 200, 40, 180, 0, 0);
        assertTrue(graphics.texts().contains("diamond_helmet"));
    }

    @Test
    void reentrantComponentsCallReturnsTheMapInsteadOfRecursing() throws ReflectiveOperationException {
        HolderReferenceMixin holder = new HolderReferenceMixin() { };
        // With the components field still unset, the handler returns DataComponentMap.EMPTY.
        CallbackInfoReturnable<DataComponentMap> empty = new CallbackInfoReturnable<>(null);
        TestClient.call(holder, "safeComponents", empty);
        assertSame(DataComponentMap.EMPTY, empty.getReturnValue());

        DataComponentMap map = DataComponentMap.builder().set(DataComponents.BASE_COLOR, DyeColor.RED).build();
        // The private components field is set by reflection so the guard has a map to hand back.
        Field components = HolderReferenceMixin.class.getDeclaredField("components");
        components.setAccessible(true);
        components.set(holder, map);
        CallbackInfoReturnable<DataComponentMap> outer = new CallbackInfoReturnable<>(null);
        CallbackInfoReturnable<DataComponentMap> inner = new CallbackInfoReturnable<>(null);
        TestClient.call(holder, "safeComponents", outer);
        // The first call sets the guard and lets the method run; a second call while it is set is
        // cancelled with the stored map, which stops the recursion.
        assertFalse(outer.isCancelled(), "the first call runs the method");
        TestClient.call(holder, "safeComponents", inner);
        assertTrue(inner.isCancelled());
        assertSame(map, inner.getReturnValue());
        // The reset handler releases the guard, so a later call runs the method again.
        TestClient.call(holder, "csc$resetComponentsGuard", outer);

        CallbackInfoReturnable<DataComponentMap> next = new CallbackInfoReturnable<>(null);
        TestClient.call(holder, "safeComponents", next);
        assertFalse(next.isCancelled(), "the guard is released after the call returns");
    }
}
