package com.alterel.futurex;

import com.alterel.futurex.features.HUDModule;
import com.alterel.futurex.features.IModule;
import com.alterel.futurex.features.Module;
import com.alterel.futurex.features.command.CommandManager;
import com.alterel.futurex.gui.HUDRender;
import com.alterel.futurex.gui.font.CFont;
import com.alterel.futurex.gui.font.CFontRenderer;
import com.alterel.futurex.utils.ClassFinder;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class FutureX {
    private static FutureX instance;
    private final List<IModule> modules = new ArrayList<>();
    private final CFontRenderer fontRenderer = new CFontRenderer(new CFont.CustomFont("SansSerif", 9.0F, Font.PLAIN), true, true);
    private CommandManager commandManager;
    private HUDRender guiRender;

    public FutureX() {
        instance = this;
    }

    public static FutureX getInstance() {
        return instance;
    }

    // Loads the modules, the HUD elements and the commands, then sets up the click GUI's panels.
    public void load() {
        loadModules(Module.class);
        loadModules(HUDModule.class);
        commandManager = new CommandManager();
        guiRender = new HUDRender();
    }

    private void loadModules(Class<? extends IModule> type) {
        Set<Class> classes = ClassFinder.findClasses(FutureX.class.getPackage().getName(), type);
        classes.stream().sorted(Comparator.comparing(Class::getSimpleName)).forEach(c -> {
            try {
                modules.add((IModule) c.getDeclaredConstructor().newInstance());
            } catch (Exception ex) {
                ex.printStackTrace();
                System.out.println("Could not load " + c.getSimpleName() + ": " + ex.getClass().getName() + ": " + ex.getMessage());
            }
        });
    }

    public List<IModule> getModules() {
        return modules;
    }

    // The module or HUD element of that name, whatever its case; null if there is none.
    public static IModule getModule(String name) {
        for (IModule module : instance.modules) {
            if (module.getName().equalsIgnoreCase(name)) {
                return module;
            }
        }
        return null;
    }

    public CommandManager getCommandManager() {
        return commandManager;
    }

    public CFontRenderer getFontRenderer() {
        return fontRenderer;
    }

    public HUDRender getGuiRender() {
        return guiRender;
    }
}
