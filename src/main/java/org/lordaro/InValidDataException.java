/*
 * Checked exception with an optional message; callers must catch or declare it.
 */
package org.lordaro;

public class InValidDataException extends Exception {

    private static final long serialVersionUID = 7219159853953224163L;

    public InValidDataException() {
        super();
    }

    public InValidDataException(String message) {
        super(message);

    }

}
