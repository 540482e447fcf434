/*
 * A checked exception that carries only a message string.
 */
package com.ps.photoeditor.exception;

public class InvalidParamsException extends Exception {
    public InvalidParamsException(String message) {
        super(message);
    }
}
