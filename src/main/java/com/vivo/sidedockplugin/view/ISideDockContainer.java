/*
 * Contract for a dock container that takes layout factors and an edit-state flag.
 */
package com.vivo.sidedockplugin.view;

public interface ISideDockContainer {

    void updateLayoutFactor(SideDockLayoutHelper.LayoutFactor layoutFactor);

    void setEnteringEditState(boolean flag);
}
