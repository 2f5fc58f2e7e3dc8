/*
 * Holds the GUI colour as three 0–255 channel settings plus a background choice. It exposes the
 * live instance through a static field, set on construction, so drawing code can read these values
 * without a module lookup.
 */
package com.alterel.futurex.client;

import com.alterel.futurex.features.Category;
import com.alterel.futurex.features.Module;
import com.alterel.futurex.settings.IValue;
import com.alterel.futurex.settings.MValue;

// The GUI's settings: the colour the HUD and the buttons draw with, and the click GUI's background.
// While it is enabled, particles float behind the click GUI.
@Module.Info(name = "GuiManager", description = "Colours and background of the GUI", category = Category.CLIENT)
public class GuiManager extends Module {
    /**
     * Overwritten by each construction and null until module loading builds one.
     */
    private static GuiManager INSTANCE;
    private final IValue red;
    private final IValue green;
    private final IValue blue;
    private final MValue background;

    public GuiManager() {
        INSTANCE = this;
        red = createSetting("Red", 255, 0, 255);
        green = createSetting("Green", 255, 0, 255);
        blue = createSetting("Blue", 255, 0, 255);
        // BLUR is flagged selected so it starts as the current mode. The mode names are the enum
        // constant names, which getBackground parses back.
        background = createSetting("Background", new MValue.Mode(Background.BLUR.name(), true),
                new MValue.Mode(Background.NONE.name()));
    }

    public static GuiManager getInstance() {
        return INSTANCE;
    }

    public int getRed() {
        return red.getValue();
    }

    public int getGreen() {
        return green.getValue();
    }

    public int getBlue() {
        return blue.getValue();
    }

    public Background getBackground() {
        // valueOf throws IllegalArgumentException for a name that is not a constant; the mode
        // names are built from the enum, so they match.
        return Background.valueOf(background.getMode().getName());
    }

    public static Background getDefaultBackground() {
        return Background.BLUR;
    }

    public enum Background {
        BLUR,
        NONE
    }
}
