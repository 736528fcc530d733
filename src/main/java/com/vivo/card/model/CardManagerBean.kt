/*
 * Pairs an integer type with an optional CardSetBean.CardBean.
 */
package com.vivo.card.model

data class CardManagerBean(
    var type: Int,
    var cardBean: CardSetBean.CardBean? = null
)
