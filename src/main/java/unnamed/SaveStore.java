/*
 * Static helpers over a named MIDP RecordStore. Each call opens the store, creating it if absent,
 * does one operation and closes it. The shared store field lets closeStore in finally close a
 * store that an exception left open. Errors are swallowed, printed except in getRecordCount.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public abstract class SaveStore
{
  private static RecordStore store = null;
  
  public static void saveRecord(String name, byte[] data)
  {
    try
    {
      store = RecordStore.openRecordStore(name, true);
      store.addRecord(data, 0, data.length);
      
      store.closeRecordStore();
      store = null;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      closeStore();
    }
  }
  
  public static void writeRecord(String name, int recordId, byte[] data)
  {
    try
    {
      store = RecordStore.openRecordStore(name, true);
      // Overwrites record 1, so that record must already exist, for example from saveRecord;
      // otherwise the exception is printed and nothing is written.
      store.setRecord(1, data, 0, data.length);
      
      store.closeRecordStore();
      store = null;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      closeStore();
    }
  }
  
  public static byte[] readRecord(String name, int recordId)
  {
    byte[] data = null;
    try
    {
      store = RecordStore.openRecordStore(name, true);
      // Gives back null when record 1 cannot be read.
      data = store.getRecord(1);
      
      store.closeRecordStore();
      store = null;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      closeStore();
    }
    return data;
  }
  
  public static int getRecordCount(String name)
  {
    int count = 0;
    try
    {
      store = RecordStore.openRecordStore(name, true);
      // Any failure gives 0, with no message.
      count = store.getNumRecords();
    }
    catch (Exception e) {}finally
    {
      closeStore();
    }
    return count;
  }
  
  private static void closeStore()
  {
    try
    {
      if (store != null)
      {
        store.closeRecordStore();
        store = null;
      }
    }
    catch (Exception e) {}
  }
}
