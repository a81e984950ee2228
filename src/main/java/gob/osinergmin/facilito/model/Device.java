/*
 * Mutable bean holding a gcmId string and an int state; unset fields read null and 0.
 */
package gob.osinergmin.facilito.model;

public class Device {

    private String gcmId;
    private int state;

    public String getGcmId() {
        return gcmId;
    }

    public void setGcmId(String gcmId) {
        this.gcmId = gcmId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
