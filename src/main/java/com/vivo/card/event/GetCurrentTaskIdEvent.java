/*
 * Carries no data; only its type sets it apart from other events.
 */
package com.vivo.card.event;

public class GetCurrentTaskIdEvent {
}
