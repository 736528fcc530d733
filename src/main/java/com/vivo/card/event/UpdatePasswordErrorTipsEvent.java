/*
 * Carries one mutable error-tips string, set at construction and replaceable through the setter.
 */
package com.vivo.card.event;

public class UpdatePasswordErrorTipsEvent {
	
	private String errorTips;
	
	public UpdatePasswordErrorTipsEvent(String tips){
		this.errorTips = tips;
	}
	
	public String getErrorTips(){
		return errorTips;
	}
	
	public void setErrorTips(String errorTips){
		this.errorTips = errorTips;
	}
}
