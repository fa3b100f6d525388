/*
 * Event object that carries only a public int type code.
 */
package clem.app.mymvvm.ui;

public class PurchaseEvent {

    public int type;

    public PurchaseEvent(int type) {
        this.type = type;
    }
}
