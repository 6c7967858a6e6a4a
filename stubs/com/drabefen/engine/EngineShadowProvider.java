/*
 * Part of the stand-in for the native meeting engine: Robolectric runs @Resetter methods only for
 * shadows that a ShadowProvider (found through META-INF/services on the test class path) lists, not
 * for those named in robolectric.properties. This provider runs the engine's resetter after each
 * test, so that each test starts from the data file's state; the shadows stay registered in
 * robolectric.properties.
 */
package com.drabefen.engine;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class EngineShadowProvider implements ShadowProvider {

    @Override
    public void reset(ClassTracker classTracker) {
        ShadowConfDataContainer.reset();
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
