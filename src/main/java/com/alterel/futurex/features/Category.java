package com.alterel.futurex.features;

public enum Category {
    CLIENT,
    HIDDEN,
    MISC,
    MOVEMENT,
    PLAYER,
    RENDER,
    INFO,
    HUD
}
