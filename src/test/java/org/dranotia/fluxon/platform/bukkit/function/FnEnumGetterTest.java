/*
 * Checks that an enum getter becomes callable only after the INIT life-cycle stage runs, under the
 * enum's simple name, and that it looks constants up by name.
 */
package org.dranotia.fluxon.platform.bukkit.function;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.concurrent.TimeUnit;

import org.dranotia.fluxon.runtime.FluxonRuntime;
import org.junit.jupiter.api.Test;
import taboolib.common.LifeCycle;
import taboolib.common.platform.function.LifeCycleTasksKt;

class FnEnumGetterTest {

    static class FnTimeUnit extends FnEnumGetter<TimeUnit> {
        FnTimeUnit() {
            super(TimeUnit.class);
        }
    }

    @Test
    void registersGetterAtInit() {
        new FnTimeUnit();
        FluxonRuntime runtime = FluxonRuntime.getInstance();
        // Before INIT the name is not registered, so the runtime rejects the call.
        assertThrows(IllegalArgumentException.class, () -> runtime.callFunction("TimeUnit", "SECONDS"));
        LifeCycleTasksKt.runLifeCycle(LifeCycle.INIT);
        assertEquals(TimeUnit.SECONDS, runtime.callFunction("TimeUnit", "SECONDS"));
        // An unknown constant name returns null instead of throwing.
        assertNull(runtime.callFunction("TimeUnit", "FORTNIGHTS"));
    }
}
