/*
 * Event with no data; its type alone is the signal.
 */
package com.vivo.card.event;

public class StartCardFuncEvent {
}
