package com.mibebex.model;

/**
 * RxBus event without data: the like state of a subject changed, so the liked-subjects list drops the
 * row last opened.
 */
public class CountHolder {
}
