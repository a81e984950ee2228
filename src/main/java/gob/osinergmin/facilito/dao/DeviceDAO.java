/*
 * Keeps device records, each with a gcm_id and a state, in the Device table. insert deletes every
 * row and writes the new one in a single transaction, leaving only that row. getElements reads all
 * rows, and getCurrentDevice and isEmpty build on it. updateTokenToExpired sets state to 0 on
 * every row.
 */
package gob.osinergmin.facilito.dao;

import android.content.ContentValues;
import android.database.Cursor;

import gob.osinergmin.facilito.model.Device;

import java.util.ArrayList;

public class DeviceDAO extends BaseDAO implements DAO<Device> {

    @Override
    public String getTableName() {
        return null;
    }

    @Override
    public long insert(Device device) {
        // Stays 0 if anything fails, because the exception is printed, not thrown. The rollback
        // then undoes the delete as well, so the previous row survives.
        long rowId = 0L;
        try {
            db.openDataBase();
            db.beginTransaction();

            db.getDataBase().execSQL("delete from Device");

            ContentValues values = new ContentValues();
            values.put("gcm_id", device.getGcmId());
            values.put("state", device.getState());

            rowId = db.getDataBase().insertOrThrow("Device", null, values);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }

        return rowId;
    }

    @Override
    public int delete(Device device) {
        return 0;
    }

    @Override
    public Device getById(long id) {
        return null;
    }

    @Override
    public ArrayList<Device> getElements() {
        // Unlike the other methods here, it has no try, so any database exception reaches the
        // caller.
        db.openDataBase();
        String query = "select gcm_id, state from Device";
        Cursor cursor = db.getDataBase().rawQuery(query, null);
        ArrayList<Device> devices = new ArrayList<Device>();
        while (cursor.moveToNext()) {
            Device device = new Device();
            device.setGcmId(cursor.getString(cursor.getColumnIndex("gcm_id")));
            device.setState(cursor.getInt(cursor.getColumnIndex("state")));
            devices.add(device);
        }
        cursor.close();
        db.close();
        return devices;
    }

    @Override
    public ArrayList<Device> getElements(String condicion) {
        return null;
    }

    public Device getCurrentDevice() {
        ArrayList<Device> devices = getElements();
        // Takes the first row in query order, or returns null when the table is empty.
        return devices == null || devices.size() == 0 ? null : devices.get(0);
    }

    public boolean isEmpty() {
        ArrayList<Device> devices = getElements();
        return devices == null || devices.size() == 0;
    }

    public void clearTable() {
    }

    public void updateTokenToExpired() {
        try {
            db.openDataBase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("state", 0);
            // With null where arguments, the update applies to every row in Device.
            db.getDataBase().update("Device", values, null, null);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }
}
