/*
 * An empty interface that declares no methods for implementers.
 */
package com.uc.appstore.adapter;

public interface ItemMarker {
}
