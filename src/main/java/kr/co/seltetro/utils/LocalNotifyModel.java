/*
 * Holds one notification's schedule fields, plus a list of such models, so that a single
 * serialized instance can carry the whole schedule.
 */
package kr.co.seltetro.utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One scheduled local notification; the instance written to noti.dat carries the whole list.
 */
public class LocalNotifyModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public int requestCode;
    public long triggerAtMillis;
    public String title;
    public String message;
    public boolean badge;

    private ArrayList<LocalNotifyModel> notifyList = new ArrayList<LocalNotifyModel>();

    public ArrayList<LocalNotifyModel> getNotifyList() {
        return notifyList;
    }

    public void setNotifyList(ArrayList<LocalNotifyModel> list) {
        // A null argument is replaced by an empty list, so callers can iterate without a null
        // check.
        notifyList = (list != null) ? list : new ArrayList<LocalNotifyModel>();
    }
}
