package com.alterel.futurex.event.events.entity;

import com.alterel.futurex.event.MinecraftEvent;

// Empty events basically an interface
public class PlayerUpdateEvent extends MinecraftEvent {}
