/*
 * Enum of import stages; ordinal order follows declaration, Unknown first.
 */
package com.alririx.catnip.app.activities;

enum ImportStep
{
    Unknown,
    DeckInfo,
    PickFirstHand,
    PickNormalHand;
}
