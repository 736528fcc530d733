/*
 * Carries one mutable int horizontal distance, set at construction.
 */
package com.vivo.card.event;

public class SlideToLeftEvent {
	
	private int xDistance;
	
	public SlideToLeftEvent(int xDistance){
		this.xDistance = xDistance;
	}
	
	public int getxDistance(){
		return xDistance;
	}
	
	public void setxDistance(int xDistance){
		this.xDistance = xDistance;
	}

}
