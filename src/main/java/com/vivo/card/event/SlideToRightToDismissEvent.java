/*
 * Carries one mutable float horizontal distance, unlike the int distance of the slide-left event.
 */
package com.vivo.card.event;

public class SlideToRightToDismissEvent {
	
	private float xDistance;
	
	public SlideToRightToDismissEvent(float distance){
		this.xDistance = distance;
	}
	
	public float getxDistance(){
		return xDistance;
	}
	
	public void setxDistance(float xDistance){
		this.xDistance = xDistance;
	}


}
