package com.vivo.card.event;

/**
 * 由悬浮球消除卡片的事件
 */
public class FloatingBallRemoveCardEvent {
}
