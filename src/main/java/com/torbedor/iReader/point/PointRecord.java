/*
 * Holds one mark's display state in a single public field.
 */
package com.torbedor.iReader.point;

/**
 * A "new" mark: status 0 shown, -1 not shown.
 */
public class PointRecord {
    public int status;
}
