/*
 * Empty interface with no methods; LooperWorker keeps a field of this type.
 */
package com.fenneLin.background;

public interface WorkerCallback{
}
