package com.alririx.catnip.app;

/**
 * Sends the batch of answers in its path to each connected node.
 */
class UpdateCardsCallback extends PracticeRequestCallback {

    UpdateCardsCallback(PracticeActivity activity, String path) {
        super(activity, path);
    }
}
