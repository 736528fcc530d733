package com.vivo.sidedockplugin.event;

import com.vivo.sidedockplugin.SideDockAppBean;

/**
 * Posted on the EventBus when a tool in the hotseat or the all box is tapped.
 */
public class LaunchToolEvent {
    public SideDockAppBean tool;

    public LaunchToolEvent(SideDockAppBean tool) {
        this.tool = tool;
    }
}
