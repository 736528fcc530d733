/*
 * Wraps one mutable flag, set by the constructor, that says whether card dispatch is forbidden.
 */
package com.vivo.card.event;

public class ForbiddenDispatchCardEvent {
	
	private boolean mForbidden;
	
	public ForbiddenDispatchCardEvent(boolean forbidden){
		this.mForbidden = forbidden;
	}
	
	public boolean isForbidden(){
		return mForbidden;
	}
	
	public void setForbidden(boolean forbidden){
		this.mForbidden = forbidden;
	}

}
