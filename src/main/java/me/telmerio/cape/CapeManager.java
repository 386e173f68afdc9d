/*
 * Static access to the cape choices kept in TrimConfig: the main cape id, a separate elytra cape
 * id, the flag linking them, and the preview render mode. Every setter writes the shared config
 * instance and then saves it, and while the flag is off the setters keep both ids equal.
 */
package me.telmerio.cape;

import me.telmerio.config.TrimConfig;
import me.telmerio.gui.widget.PlayerPreviewWidget;

public class CapeManager {

    public static String getSelectedCapeId() {
        return TrimConfig.getInstance().selectedCapeId;
    }

    public static String getSelectedElytraCapeId() {
        TrimConfig cfg = TrimConfig.getInstance();
        // With the flag off, the main cape id is returned even if the elytra field differs.
        return cfg.separateElytraCape ? cfg.selectedElytraCapeId : cfg.selectedCapeId;
    }

    public static String getSelectedCapeIdForMode(PlayerPreviewWidget.RenderMode mode) {
        // Only ELYTRA uses the elytra id; CAPE and BOTH use the main cape id.
        return mode == PlayerPreviewWidget.RenderMode.ELYTRA ? getSelectedElytraCapeId() : getSelectedCapeId();
    }

    public static boolean isElytraCapeSeparate() {
        return TrimConfig.getInstance().separateElytraCape;
    }

    public static void setCape(String id) {
        TrimConfig cfg = TrimConfig.getInstance();
        cfg.selectedCapeId = id;
        if (!cfg.separateElytraCape) {
            cfg.selectedElytraCapeId = id;
        }
        TrimConfig.save();
    }

    public static void setElytraCape(String id) {
        TrimConfig cfg = TrimConfig.getInstance();
        // Delegating to setCape keeps both ids in sync while they are linked.
        if (!cfg.separateElytraCape) {
            setCape(id);
            return;
        }
        cfg.selectedElytraCapeId = id;
        TrimConfig.save();
    }

    public static void setCapeForPreviewMode(PlayerPreviewWidget.RenderMode mode, String id) {
        if (mode == PlayerPreviewWidget.RenderMode.ELYTRA) {
            setElytraCape(id);
        } else {
            setCape(id);
        }
    }

    public static void clearCapeForPreviewMode(PlayerPreviewWidget.RenderMode mode) {
        setCapeForPreviewMode(mode, null);
    }

    public static void setElytraCapeSeparate(boolean separate) {
        TrimConfig cfg = TrimConfig.getInstance();
        // An unchanged flag returns early without saving.
        if (cfg.separateElytraCape == separate) {
            return;
        }
        cfg.separateElytraCape = separate;
        if (!separate) {
            // Relinking prefers the main cape and falls back to the elytra id: main null and
            // elytra "pan" leaves both "pan".
            String merged = cfg.selectedCapeId != null ? cfg.selectedCapeId : cfg.selectedElytraCapeId;
            cfg.selectedCapeId = merged;
            cfg.selectedElytraCapeId = merged;
        } else {
            // Splitting starts the elytra id as a copy of the main cape.
            cfg.selectedElytraCapeId = cfg.selectedCapeId;
        }
        TrimConfig.save();
    }

    public static void clearCape() {
        setCape(null);
    }

    public static boolean hasCapeSelected() {
        String id = getSelectedCapeId();
        // Null and empty both count as no cape; only the main cape id is checked.
        return id != null && !id.isEmpty();
    }

    public static PlayerPreviewWidget.RenderMode getCapeRenderMode() {
        try {
            return PlayerPreviewWidget.RenderMode.valueOf(TrimConfig.getInstance().capeRenderMode);
        } catch (IllegalArgumentException e) {
            return PlayerPreviewWidget.RenderMode.CAPE;
        }
    }

    public static void setCapeRenderMode(PlayerPreviewWidget.RenderMode mode) {
        TrimConfig.getInstance().capeRenderMode = mode.name();
        TrimConfig.save();
    }

    public static PlayerPreviewWidget.RenderMode nextRenderMode() {
        PlayerPreviewWidget.RenderMode current = getCapeRenderMode();
        // Cycles CAPE, ELYTRA, BOTH, then back to CAPE, saving the new mode.
        PlayerPreviewWidget.RenderMode next = switch (current) {
            case CAPE -> PlayerPreviewWidget.RenderMode.ELYTRA;
            case ELYTRA -> PlayerPreviewWidget.RenderMode.BOTH;
            case BOTH -> PlayerPreviewWidget.RenderMode.CAPE;
        };
        setCapeRenderMode(next);
        return next;
    }
}
