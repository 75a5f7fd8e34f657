/*
 * A process-wide registry that maps names to host-implemented functions. registerFunction stores
 * an implementation under a name. callFunction looks it up, runs it with a fresh FunctionContext
 * over the given arguments, and returns whatever value the function set.
 */
package org.dranotia.fluxon.runtime;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 运行时：登记并调用宿主函数
 */
public class FluxonRuntime {

    /**
     * A single shared instance, so functions registered through getInstance are visible to every
     * caller.
     */
    private static final FluxonRuntime INSTANCE = new FluxonRuntime();

    private final Map<String, NativeFunction> functions = new ConcurrentHashMap<>();

    /**
     * 全局运行时
     */
    public static FluxonRuntime getInstance() {
        return INSTANCE;
    }

    /**
     * 登记函数
     */
    public void registerFunction(String name, FunctionSignature signature, NativeFunction implementation) {
        // A later registration under the same name replaces the earlier implementation.
        functions.put(name, implementation);
    }

    /**
     * 按名称调用已登记的函数，返回其设置的返回值
     */
    public Object callFunction(String name, Object... arguments) {
        NativeFunction function = functions.get(name);
        if (function == null) {
            // An unknown name throws instead of returning null.
            throw new IllegalArgumentException("Unknown function: " + name);
        }
        // Each call gets a fresh context, so return values never carry over between calls; if the
        // function never calls setReturnRef, the result is null.
        FunctionContext context = new FunctionContext(arguments);
        function.call(context);
        return context.returnRef;
    }
}
