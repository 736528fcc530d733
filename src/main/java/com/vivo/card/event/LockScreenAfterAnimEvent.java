/*
 * Carries no fields; an instance signals by its type alone.
 */
package com.vivo.card.event;

public class LockScreenAfterAnimEvent {

}
