/*
 * Wraps one fromLock flag; the field is package-private, so code in the same package can also read
 * it directly.
 */
package com.vivo.card.event;

public class FromLockVariableChangeEvent {
	boolean fromLock;
	
	public FromLockVariableChangeEvent(boolean fromLock){
		this.fromLock = fromLock;
	}

	public boolean isFromLock() {
		return fromLock;
	}

	public void setFromLock(boolean fromLock) {
		this.fromLock = fromLock;
	}

	
}
