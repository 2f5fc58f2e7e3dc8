package com.alterel.futurex;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.alterel.futurex.features.IModule;
import com.alterel.futurex.features.modules.client.NullModule;

import org.junit.jupiter.api.Test;

class FutureXTest {

    @Test
    void getModuleFindsAModuleByNameWhateverItsCaseAndNothingForAnUnknownName() {
        FutureX futureX = new FutureX();
        IModule module = new NullModule();
        futureX.getModules().add(module);

        assertSame(module, FutureX.getModule("nullmodule"));
        assertNull(FutureX.getModule("Flight"));
    }
}
