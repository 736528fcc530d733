/*
 * Contract for attaching a PropertyListener to one target property and detaching it again.
 */
package com.torviria.animation.base;

import android.util.Property;

import com.torviria.animation.animation.PropertyListener;

public interface ListenerInterface<T, V> {

    public void addListener(Property<T,V> property, PropertyListener listener);

    public void removeListener(Property<T,V> property);
}
