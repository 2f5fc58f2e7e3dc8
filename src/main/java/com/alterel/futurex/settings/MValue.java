package com.alterel.futurex.settings;

import java.util.Arrays;
import java.util.List;

// A setting over a fixed list of modes, one of which is the current one.
public class MValue extends Value<MValue.Mode> {
    private final List<Mode> modes;

    public MValue(String name, Mode... modes) {
        super(name, defaultMode(modes));
        this.modes = Arrays.asList(modes);
        select(getValue());
    }

    private static Mode defaultMode(Mode[] modes) {
        for (Mode mode : modes) {
            if (mode.isSelected()) {
                return mode;
            }
        }
        return modes[0];
    }

    public List<Mode> getModes() {
        return modes;
    }

    public Mode getMode() {
        return getValue();
    }

    // The mode of that name, or null if there is none.
    public Mode getMode(String name) {
        for (Mode mode : modes) {
            if (mode.getName().equalsIgnoreCase(name)) {
                return mode;
            }
        }
        return null;
    }

    private void select(Mode current) {
        for (Mode mode : modes) {
            mode.selected = mode == current;
        }
        setValue(current);
    }

    // Makes the next mode current, from the last back to the first.
    public void cycle() {
        select(modes.get((modes.indexOf(getValue()) + 1) % modes.size()));
    }

    public static class Mode {
        private final String name;
        private boolean selected;

        public Mode(String name) {
            this(name, false);
        }

        public Mode(String name, boolean selected) {
            this.name = name;
            this.selected = selected;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
