package com.mibebex.data.entity;

/**
 * One item of get_information; the app only logs the list.
 */
public class InformationEntity {
}
