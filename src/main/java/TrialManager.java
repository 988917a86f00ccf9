/*
 * Reports whether 30 days have not yet passed since the first call, whose timestamp is stored as
 * decimal text in record 1 of the "Demo" record store.
 */
import javax.microedition.rms.RecordStore;

public class TrialManager {

    public static boolean isTrialValid() {
        boolean flag = true;
        byte[] val = (byte[]) null;
        try {
            RecordStore r = RecordStore.openRecordStore("Demo", true);
            if (r.getNumRecords() <= 0) {
                byte[] vc = Long.toString(System.currentTimeMillis()).getBytes();
                r.addRecord(vc, 0, vc.length);
                flag = true;
            }
            int days = 30;
            // The limit is in seconds: 86400 times 30 is 2592000.
            long tm = 86400 * days;
            // Fails if more seconds than the limit have passed, or if the clock reads earlier than
            // the stored time.
            if (((System.currentTimeMillis() -
                    Long.parseLong(new String(r.getRecord(1)))) / 1000) > tm || (System.currentTimeMillis() -
                    Long.parseLong(new String(r.getRecord(1)))) < 0) {
                flag = false;
            }
            r.closeRecordStore();
            System.out.println("flag " + flag);
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }
}
