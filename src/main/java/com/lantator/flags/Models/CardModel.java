package com.lantator.flags.Models;

import android.widget.ImageView;

/**
 * A card turned face up: its view and its cell on the board.
 */
public class CardModel {

    public ImageView ımageView;
    public int x;
    public int y;

    public CardModel(ImageView ımageView, int x, int y) {
        this.ımageView = ımageView;
        this.x = x;
        this.y = y;
    }
}
