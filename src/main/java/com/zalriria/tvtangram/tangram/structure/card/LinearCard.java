package com.zalriria.tvtangram.tangram.structure.card;

import com.zalriria.tvtangram.tangram.dataparser.concrete.Card;

/**
 * Its cells one under another, each as wide as the card.
 */
public class LinearCard extends Card {
}
