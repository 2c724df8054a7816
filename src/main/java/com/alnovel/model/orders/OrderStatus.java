/*
 * Three fixed order states; their declaration order sets each ordinal.
 */
package com.alnovel.model.orders;

public enum OrderStatus {
    COMPLETED,
    ACTIVE,
    INACTIVE;
}
