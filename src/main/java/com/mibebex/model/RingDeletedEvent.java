package com.mibebex.model;

/**
 * RxBus event without data: a ring was deleted from the user's ringback box.
 */
public class RingDeletedEvent {
}
