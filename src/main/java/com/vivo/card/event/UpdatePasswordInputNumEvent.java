/*
 * Carries one mutable int password input count, set at construction and replaceable through the
 * setter.
 */
package com.vivo.card.event;

public class UpdatePasswordInputNumEvent {
	
	private int passwordNum;
	
	public UpdatePasswordInputNumEvent(int num){
		this.passwordNum = num;
	}
	
	public int getPasswordNum(){
		return passwordNum;
	}
	
	public void setPasswordNum(int passwordNum){
		this.passwordNum = passwordNum;
	}

}
