/*
 * Holds a named setting whose current value starts at a fixed default and can be replaced, along
 * with visibility conditions that are each tested against this Value itself. Visibility is true
 * only when every condition accepts it.
 */
package com.alterel.futurex.settings;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class Value<T> {

    private final String name;

    public void setValue(T value) {
        this.value = value;
    }

    private final T defaultValue;
    /**
     * Package-private and mutable, so code in the same package can change the conditions directly.
     */
    List<Predicate<Object>> visibility;

    public Value(String name, T defaultValue) {
        this.visibility = new ArrayList<>();
        this.name = name;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
        // This always-true entry means a Value with no added conditions counts as visible.
        this.visibility.add(v -> true);
    }

    private T value;

    // Adds a visibility condition; all conditions must pass for the value to be visible.
    public Value<T> v(Predicate<Object> predicateVisibility) {
        visibility.add(predicateVisibility);
        // Returning this lets several v(...) calls be chained.
        return this;
    }

    public boolean visible() {
        for (Predicate<Object> predicate : this.visibility) {
            // Stops at the first condition that rejects this Value.
            if (!predicate.test(this)) {
                return false;
            }
        }
        return true;
    }

    public String getName() {
        return name;
    }

    public T getValue() {
        return value;
    }

    public T getDefaultValue() {
        return defaultValue;
    }
}
