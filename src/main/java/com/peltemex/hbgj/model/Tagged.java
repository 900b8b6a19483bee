/*
 * Marker interface with no members; implementers only gain the Tagged type.
 */
package com.peltemex.hbgj.model;

public interface Tagged {
}
