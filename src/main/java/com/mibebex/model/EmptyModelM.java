package com.mibebex.model;

/**
 * RxBus event without data: the liked rings changed, so the liked list is fetched again.
 */
public class EmptyModelM {
}
