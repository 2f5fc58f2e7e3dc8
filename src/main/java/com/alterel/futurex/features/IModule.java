/*
 * Base state and hooks for every feature: a screen rectangle, descriptive fields, a settings list
 * filled through createSetting, and an enabled flag. enable runs onEnable before registering on
 * the bus, and disable unregisters before onDisable. A subclass's own event handlers therefore run
 * only between its two hooks, and each switch also posts a notification. The empty hooks are
 * overridden by subclasses and called by FutureX's dispatchers and the editor screen.
 */
package com.alterel.futurex.features;

import com.alterel.futurex.FutureX;
import com.alterel.futurex.client.NotificationManager;
import com.alterel.futurex.event.events.render.RenderEvent;
import com.alterel.futurex.gui.font.CFontRenderer;
import com.alterel.futurex.settings.FValue;
import com.alterel.futurex.settings.IValue;
import com.alterel.futurex.settings.MValue;
import com.alterel.futurex.settings.Value;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.common.MinecraftForge;

// What modules and HUD elements share: their place, their settings and whether they are on.
public class IModule {
    public static final Minecraft mc = Minecraft.getMinecraft();
    /**
     * Screen pixels. The HUD editor moves x and y and hit-tests against all four values.
     */
    public int x, y, width, height;
    public String name, description;
    public Category category;
    /**
     * Module sets this false; the HUD editor draws and drags only features that have it set.
     */
    public boolean isHUD;
    /**
     * When false, the feature is left out of the click GUI panels and Category.hasModules, but it
     * still loads and runs.
     */
    public boolean visible = true;
    private boolean enabled;
    /**
     * Kept in the order createSetting was called, which is the order mode rows appear under a
     * module's row.
     */
    private final List<Value> values = new ArrayList<>();

    /**
     * Goes through enable and disable, so overrides of those also run.
     */
    public void toggle() {
        if (enabled) {
            disable();
        } else {
            enable();
        }
    }

    public void enable() {
        enabled = true;
        onEnable();
        // Registering this instance lets the subclass's @SubscribeEvent methods receive events
        // while it is on.
        MinecraftForge.EVENT_BUS.register(this);
        NotificationManager.addNewNotification(this, true);
    }

    public void disable() {
        enabled = false;
        MinecraftForge.EVENT_BUS.unregister(this);
        onDisable();
        NotificationManager.addNewNotification(this, false);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDisabled() {
        return !enabled;
    }

    public String getName() {
        return name;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public CFontRenderer getFontRenderer() {
        return FutureX.getInstance().getFontRenderer();
    }

    public List<Value> getValues() {
        return values;
    }

    /**
     * Each overload builds a setting, appends it to the list and returns it, so the subclass can
     * keep a field to read it later.
     */
    public FValue createSetting(String name, float value, float min, float max) {
        return addValue(new FValue(name, value, min, max));
    }

    public IValue createSetting(String name, int value, int min, int max) {
        return addValue(new IValue(name, value, min, max));
    }

    public MValue createSetting(String name, MValue.Mode... modes) {
        return addValue(new MValue(name, modes));
    }

    private <T extends Value> T addValue(T value) {
        values.add(value);
        return value;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public void onTick() {
    }

    public void onRender() {
    }

    public void onWorldRender(RenderEvent event) {
    }

    public String getHudInfo() {
        return "";
    }

    public void onInit() {
    }

    public void onMouseRelease() {
    }

    public void onDragging(int mouseX, int mouseY) {
    }
}
