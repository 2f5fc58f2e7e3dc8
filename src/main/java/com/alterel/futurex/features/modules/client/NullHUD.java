/*
 * Declares a hidden, non-visible HUD module that adds no behaviour beyond what the inherited
 * HUDModule constructor does.
 */
package com.alterel.futurex.features.modules.client;

import com.alterel.futurex.features.Category;
import com.alterel.futurex.features.HUDModule;

@HUDModule.Info(name = "NullModule", description = "Null Error!", category = Category.HIDDEN, visible = false)
public class NullHUD extends HUDModule {


    public NullHUD() {
        super();
    }


}
