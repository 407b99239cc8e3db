package com.alririx.catnip.app;

/**
 * A card practised on the watch: its word on the front, its meaning on the back.
 */
public class Card {
    int id;
    String front;
    String back;
    String partOfSpeech;

    Card(int id, String front, String back, String partOfSpeech) {
        this.id = id;
        this.front = front;
        this.back = back;
        this.partOfSpeech = partOfSpeech;
    }
}
