/*
 * Mutable wrapper around a single String, read and written through a getter and setter.
 */
package account.model;

public class ValueHolder {

    public String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
