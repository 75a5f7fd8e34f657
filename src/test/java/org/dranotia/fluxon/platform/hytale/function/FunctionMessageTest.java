/*
 * Runs the INIT stage with the function object handed in, which invokes its INIT-annotated methods
 * so that raw can be called, then checks that raw keeps its argument as the message's text.
 */
package org.dranotia.fluxon.platform.hytale.function;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hypixel.hytale.server.core.Message;
import org.dranotia.fluxon.runtime.FluxonRuntime;
import org.junit.jupiter.api.Test;
import taboolib.common.LifeCycle;
import taboolib.common.platform.function.LifeCycleTasksKt;

class FunctionMessageTest {

    @Test
    void rawReturnsMessageAfterInit() {
        LifeCycleTasksKt.runLifeCycle(LifeCycle.INIT, FunctionMessage.INSTANCE);
        Message message = (Message) FluxonRuntime.getInstance().callFunction("raw", "hello");
        assertEquals("hello", message.getRawText());
    }
}
