/*
 * Single-method check that a caller supplies to answer whether a turn is allowed.
 */
package com.fenneLin.views;

public interface CanTurnPredicate {
    boolean canTurn();
}
