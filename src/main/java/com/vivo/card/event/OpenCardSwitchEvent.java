/*
 * Holds two independent mutable flags given at construction: whether the card should be shown and
 * whether reporting is needed.
 */
package com.vivo.card.event;

public class OpenCardSwitchEvent {
	
	private boolean mNeedShowCard;
	
	private boolean mNeedReport;
	
	public OpenCardSwitchEvent(boolean needShow, boolean needReport){
		this.mNeedShowCard = needShow;
		this.mNeedReport = needReport;
	}
	
	public boolean isNeedShowCard(){
		return mNeedShowCard;
	}
	
	public void setNeedShowCard(boolean needShow){
		this.mNeedShowCard = needShow;
	}
	
	public boolean isNeedReport(){
		return mNeedReport;
	}
	
	public void setNeedReport(boolean needReport){
		this.mNeedReport = needReport;
	}

}
