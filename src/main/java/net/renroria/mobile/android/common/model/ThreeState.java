/*
 * Boolean with a third value, UNKNOWN, besides TRUE and FALSE.
 */
package net.renroria.mobile.android.common.model;

public enum ThreeState {
    TRUE, FALSE, UNKNOWN
}
