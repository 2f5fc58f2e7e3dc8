/*
 * Fills a feature's name, description, category, default key and visibility from the Info
 * annotation on its concrete class, then runs onInit from the constructor. Each subclass needs the
 * annotation; without it, construction fails with IllegalStateException and loadModules logs the
 * class and skips it.
 */
package com.alterel.futurex.features;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Module extends IModule {
    /**
     * Compared with the pressed key in FutureX; the default 0 never matches.
     */
    public int keyCode;

    public Module() {
        name = this.getAnnotation().name();
        description = this.getAnnotation().description();
        category = this.getAnnotation().category();
        keyCode = this.getAnnotation().keyCode();
        visible = this.getAnnotation().visible();
        isHUD = false;
        // This runs before the subclass's field initializers and constructor body, so onInit
        // cannot rely on fields the subclass sets.
        this.onInit();
    }

    private Module.Info getAnnotation() {
        if (this.getClass().isAnnotationPresent(Module.Info.class)) {
            return this.getClass().getAnnotation(Module.Info.class);
        }
        throw new IllegalStateException("@Module.Info is missing on " + this.getClass().getName());
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface Info {
        String name();

        String description() default "";

        Category category();

        int keyCode() default 0;

        boolean visible() default true;
    }
}
