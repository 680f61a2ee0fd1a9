/*
 * Empty event signalling that Cache.tel holds a new phone number.
 */
package com.ixdetro.ring.pages.tel;

public class ChangeEvent {
    public ChangeEvent(){

    }
}
