/*
 * An unchecked exception with a constructor that takes no message and one that takes a message, so
 * callers need no throws clause.
 */
package com.norrirex.shaishai.app;

public class RepeatedAssignException extends RuntimeException {

    private static final long serialVersionUID = -4135009680553470835L;

    public RepeatedAssignException() {

    }

    public RepeatedAssignException(String msg) {
        super(msg);
    }

}
