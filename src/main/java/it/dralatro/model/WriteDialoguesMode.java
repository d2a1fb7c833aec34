/*
 * Modes for writing a dialogue out; CHARACTER is the only one declared.
 */
package it.dralatro.model;

public enum WriteDialoguesMode {
    CHARACTER
}
