/*
 * Empty marker interface that declares no methods for implementers.
 */
package com.jaltatia.render.video;

public interface GLProgram {
}
