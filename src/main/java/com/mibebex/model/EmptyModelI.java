package com.mibebex.model;

/**
 * RxBus event without data: the home tab switches to its classify page.
 */
public class EmptyModelI {
}
