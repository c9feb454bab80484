package com.lantator.flags.Models;

import android.widget.ImageView;

/**
 * A card turned face up: its view and its cell on the board.
 */
public class CardModel {

    public ImageView imageView;
    public int x;
    public int y;

    public CardModel(ImageView imageView, int x, int y) {
        this.imageView = imageView;
        this.x = x;
        this.y = y;
    }
}
