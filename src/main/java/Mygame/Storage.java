package Mygame;

import javax.microedition.rms.RecordStore;

/**
 * Saves a value in the phone's record store.
 */
public final class Storage
{

    /**
     * Keeps value as the one record of the record store called name, replacing what it held.
     */
    public static void save(String name, String value)
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore(name, true);
            byte[] data = value.getBytes();
            if (store.getNumRecords() == 0)
            {
                store.addRecord(data, 0, data.length);
            }
            else
            {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        }
        catch (Exception e)
        {

        }
    }
}
