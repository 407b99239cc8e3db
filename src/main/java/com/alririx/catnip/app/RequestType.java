/*
 * Enumerates two request kinds, Request and Update, with no fields or behaviour.
 */
package com.alririx.catnip.app;

public enum RequestType {
    Request,
    Update
}
