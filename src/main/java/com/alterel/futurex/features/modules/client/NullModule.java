/*
 * Declares a hidden, non-visible module that adds no behaviour beyond what the inherited Module
 * constructor does.
 */
package com.alterel.futurex.features.modules.client;

import com.alterel.futurex.features.Category;
import com.alterel.futurex.features.Module;

@Module.Info(name = "NullModule", description = "Null Error!", category = Category.HIDDEN, visible = false)
public class NullModule extends Module {


    public NullModule() {
        super();
    }


}
