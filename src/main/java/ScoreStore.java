import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps scores in record store "FootballF". It relies on records 1-5 being added in order on an
 * empty store: 1 best goals, 2 best time, 3 and 4 "0", 5 a single zero byte.
 */
public class ScoreStore {
	
	static RecordStore recordStore;
	
	public static void saveBestScores(String game, int goal, int time){
		byte noMatch[] ={0};
		try {
			recordStore = RecordStore.openRecordStore("FootballF", true);
			// An empty store is seeded with all five records at once, so the record IDs line up
			// with these indexes.
			if (recordStore.getNumRecords()<=0){			
				writeString(String.valueOf(goal), 1, true); 
				writeString(String.valueOf(time), 2, true); 
				writeString("0", 3, true); 
				writeString("0", 4, true); 
				writeBytes(noMatch, 5, true);	
			}
			else {	
				// Only a higher value replaces a stored one. If the read fails it returns "",
				// parseInt throws, and the whole save is dropped silently.
				if(goal>Integer.parseInt(readString(1))){
					writeString(String.valueOf(goal), 1, false);
				}
				if(time>Integer.parseInt(readString(2))){
					writeString(String.valueOf(time), 2, false);
				}
			}
			recordStore.closeRecordStore();
		} catch (Exception e) {
		}	
	}
	
	/**
	 * Returns "" on any failure, including a missing record.
	 */
	public static String readString(int index) {
		String text = "";
		try {
			RecordStore recStore = RecordStore.openRecordStore("FootballF", true);
			
			byte[] b = recStore.getRecord(index);
			ByteArrayInputStream bais = new ByteArrayInputStream(b);
			DataInputStream dis = new DataInputStream(bais);
			
			text = dis.readUTF();
			
			recStore.closeRecordStore();
			dis.close();
			bais.close();
		}catch (Exception e) {}
		return text;
	}

	public static void writeString(String text, int index, boolean addRecord) {	
	
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			
			dos.writeUTF(text);
			dos.flush();
			
			RecordStore recStore = RecordStore.openRecordStore("FootballF",true);
			byte[] b = baos.toByteArray();
			
			if(addRecord){
				recStore.addRecord(b, 0, b.length);
			}else{
				recStore.setRecord(index, b, 0, b.length);
			}
				
			recStore.closeRecordStore();
			dos.flush();
			dos.close();
			baos.close();
		}catch (Exception e) { }
	}
	
	public static int readScore(String game){
		try {		
			recordStore = RecordStore.openRecordStore("FootballF", true);
			// Record 2 exists only once more than one record is stored. -1 means nothing has been
			// saved yet.
			if((recordStore.getNumRecords()) > 1){
				recordStore.closeRecordStore(); // before readString opens it again
				return Integer.parseInt(readString(2));
			}
			else{
				recordStore.closeRecordStore(); 
				return -1;			
			}
		} catch (Exception e) {return -1;}
	}


	public static void writeBytes(byte bytes[], int index , boolean addNew){
		try {			
			recordStore = RecordStore.openRecordStore("FootballF",true);
			if(addNew){
				recordStore.addRecord(bytes,0,bytes.length);
			}
			else {
				recordStore.setRecord(index,bytes,0,bytes.length);
			}
			recordStore.closeRecordStore();
		} catch (Exception e) { }
	}
	
	public static byte[] readBytes(int index) {
		byte tempBytes[]=null;
		try{
			// Opens without creating, so a missing store yields null.
			recordStore = RecordStore.openRecordStore("FootballF", false); 			
			tempBytes = recordStore.getRecord(index);
			recordStore.closeRecordStore();		
		}catch (Exception e) {}		
		return tempBytes;		
	}	
}
