/*
 * An empty class: it declares no fields, methods or supertype.
 */
package com.mibebex.presenter;

public class PlaceholderPresenter {
}
