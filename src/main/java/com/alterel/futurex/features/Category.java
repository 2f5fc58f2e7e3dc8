package com.alterel.futurex.features;

import com.alterel.futurex.FutureX;

public enum Category {
    CLIENT,
    HIDDEN,
    MISC,
    MOVEMENT,
    PLAYER,
    RENDER,
    INFO,
    HUD;

    // Whether any module shown in the click GUI belongs here.
    public boolean hasModules() {
        for (IModule module : FutureX.getInstance().getModules()) {
            if (module.category == this && module.visible) {
                return true;
            }
        }
        return false;
    }
}
