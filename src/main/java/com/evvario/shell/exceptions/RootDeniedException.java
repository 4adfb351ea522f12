/*
 * A checked exception that carries only a message; Shell throws it when the su start handshake
 * fails.
 */
package com.evvario.shell.exceptions;

/**
 * Thrown when a root shell cannot be had: su ended before it answered.
 */
public class RootDeniedException extends Exception {
    public RootDeniedException(String message) {
        super(message);
    }
}
