/*
 * Resolves the SDK's function ids once, at class load, by position from a shared FunctionIdList,
 * so each feature constant is whatever id that list holds at indices 0 through 7.
 */
package com.vivo.vboostsdk.function;

import com.vivo.vboostsdk.FunctionIdList;

/**
 * function id list management
 */
public class FunctionConstants {

    public static final FunctionIdList functionIds = new FunctionIdList();
    public static final int FUNCTION_ID_CPU_FREQ = functionIds.get(0);
    public static final int FUNCTION_ID_THREAD_AFFINITY = functionIds.get(1);
    public static final int FUNCTION_ID_CPU_INFO = functionIds.get(2);
    public static final int FUNCTION_ID_PROCESS_PRIORITY = functionIds.get(3);
    public static final int FUNCTION_ID_THREAD_PRIORITY = functionIds.get(4);
    public static final int FUNCTION_ID_GPU_INFO = functionIds.get(5);
    public static final int FUNCTION_ID_GPU_FREQ = functionIds.get(6);
    public static final int FUNCTION_ID_CPU_LIMIT = functionIds.get(7);
}
