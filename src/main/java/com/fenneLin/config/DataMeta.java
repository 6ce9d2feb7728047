package com.fenneLin.config;

/**
 * Empty interface. The DataMeta$ classes are separate data holders.
 */
public interface DataMeta {
}
